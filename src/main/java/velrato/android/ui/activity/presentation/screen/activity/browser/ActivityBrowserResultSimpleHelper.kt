/*
 * Turns the Intent returned by the activity browser into saved activities, and reports how many
 * users they were saved for and on which day. onActivityResult reads the serialized
 * ActivityBrowserResult, logs its optional analytics event, then dispatches on its resolved type
 * to one of three save paths. Each path prefers the flow config's timestamp over the caller's, and
 * wraps the interactor output in Result. The lateinit fields must be injected before any call, or
 * the first access throws.
 */
package velrato.android.ui.activity.presentation.screen.activity.browser

import android.content.Intent

import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.ui.activity.domain.model.activity.ActivityEditableDataSaveInteractor
import velrato.android.ui.activity.domain.model.activity.ActivityMultipleSaveInteractor
import velrato.android.ui.activity.presentation.screen.activity.browser.view.ActivityBrowserResult

import javax.inject.Inject

class ActivityBrowserResultSimpleHelper @Inject constructor() {

    @Inject
    lateinit var editableDataSaveInteractor: ActivityEditableDataSaveInteractor

    @Inject
    lateinit var activityMultipleSaveInteractor: ActivityMultipleSaveInteractor

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor

    suspend fun onActivityResult(requestCode: Int, data: Intent?, timestamp: Timestamp): Result? {
        // Returns null, with nothing logged or saved, when data is null or requestCode differs
        // from RESULT_OK.
        if (data == null || requestCode != android.app.Activity.RESULT_OK) return null

        // The cast throws if the extra is missing or holds another type.
        val result = data.getSerializableExtra("extra_activity_browser_result") as ActivityBrowserResult
        // Logging happens before any save, so the event is recorded even if the save below throws.
        result.addActionEvent?.let {
            analyticsInteractor.logEvent(it.event, it.analyticsParameterBuilder)
        }

        return when (result.resolveType()) {
            // The !! throws when editableData is null, so this branch depends on the result
            // carrying editableData.
            ActivityBrowserResult.Type.SINGLE_ACTIVITY -> onAddActivityToActiveUser(result.editableData!!, timestamp)
            ActivityBrowserResult.Type.SINGLE_ACTIVITY_MASS_ASSIGN -> onAddActivityToUsers(result, timestamp)
            ActivityBrowserResult.Type.MULTI_SELECT -> onAddActivities(result, timestamp)
        }
    }

    /**
     * Saves every selected id for each user weight. With two user weights, count is 2, while the
     * activities list is whatever saveActivities returns for them.
     */
    suspend fun onAddActivities(result: ActivityBrowserResult, timestamp: Timestamp): Result {
        val selection = result.selection!!

        // Falls back to the active user when no users were selected.
        val userWeights = result.selection!!.flowConfig.userWeights.ifEmpty {
            listOf(userDetails.getUserWeight())
        }
        // A timestamp set in the flow config overrides the one passed in, and the chosen value is
        // reported back as Result.day.
        val actualTimestamp = selection.flowConfig.timestamp ?: timestamp
        val result = activityMultipleSaveInteractor.saveActivities(
            userWeights,
            selection.selectedIds,
            actualTimestamp,
            null,
        )

        return Result(userWeights.size, actualTimestamp, result)
    }

    /**
     * Saves one activity for the active user only, so count is always 1 and the list holds exactly
     * that activity.
     */
    suspend fun onAddActivityToActiveUser(data: ActivityEditableData, timestamp: Timestamp): Result {
        val actualTimestamp = data.flowConfig.timestamp ?: timestamp
        val activity = editableDataSaveInteractor.saveActivity(
            data,
            actualTimestamp,
            userDetails.getUserWeight(),
            null,
        )

        return Result(1, actualTimestamp, listOf(activity))
    }

    /**
     * Unlike onAddActivities, there is no fallback to the active user here. An empty userWeights
     * list is passed on as it is, and count becomes 0.
     */
    suspend fun onAddActivityToUsers(result: ActivityBrowserResult, timestamp: Timestamp): Result {
        val data = result.editableData!!

        val userWeights = data.flowConfig.userWeights
        val actualTimestamp = data.flowConfig.timestamp ?: timestamp
        // This local result shadows the parameter of the same name from here on.
        val result = editableDataSaveInteractor.saveActivityForUsers(userWeights, data, actualTimestamp)

        return Result(userWeights.size, actualTimestamp, result)
    }

    /**
     * count is the number of users saved for, not the number of activities; day is the timestamp
     * actually used.
     */
    class Result(
        val count: Int,
        val day: Timestamp,
        val activities: List<Activity>,
    )
}
