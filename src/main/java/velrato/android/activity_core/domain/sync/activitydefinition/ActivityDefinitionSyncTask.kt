/*
 * Pulls activity definitions from three remote sources (platform, club and the user's own) and
 * inserts them into local storage through the data mapper. Each source is fetched incrementally
 * from its own stored timestamp. The platform source uses the sync interactor, while club and mine
 * go to CommonSyncTimestampTracker directly under separate keys. The three fetches run
 * concurrently, and a source's timestamp advances only when its request succeeds.
 */
package velrato.android.activity_core.domain.sync.activitydefinition

import com.dravanex.scale.wsp.ble.ViewQueryHelpers
import velrato.android.activity_core.domain.api.activitydefinition.ActivityDefinitionApiRepository
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionDataMapper
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.CommonSyncTimestampTracker.Options
import velrato.android.common.domain.sync.movetolibrary.SyncTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext
import javax.inject.Inject

class ActivityDefinitionSyncTask @Inject constructor() : SyncTask<ActivityDefinition>() {
    @Inject
    lateinit var syncInteractor: ActivityDefinitionSyncInteractor

    override fun getInteractor() = syncInteractor

    @Inject
    lateinit var dataMapper: ActivityDefinitionDataMapper

    @Inject
    lateinit var apiRepository: ActivityDefinitionApiRepository

    private suspend fun retrievePlatformActivityDefinitions() {
        // Taken before the request, so the stored mark never moves past the moment this fetch
        // began.
        val startTimestamp = ViewQueryHelpers.nowMillis(Timestamp.Factory)
        val lastSyncTimestamp = syncInteractor.getLastSyncTimestamp(null)
        val apiResult = apiRepository.getPlatform(lastSyncTimestamp)
        // Only a Success result advances the mark and inserts data. On any other result nothing is
        // stored, and the next run asks again from the same lastSyncTimestamp.
        if (apiResult is ApiResult.Success) {
            syncInteractor.updateSyncTimestamp(startTimestamp, null)
            dataMapper.insertDefinitions(apiResult.data)
        }
    }

    private suspend fun retrieveClubActivityDefinitions() {
        val startTimestamp = ViewQueryHelpers.nowMillis(Timestamp.Factory)
        // Keeping a separate key from the platform source lets each source track its own progress.
        // Success in one never skips changes in another.
        val lastSyncTimestamp =
            CommonSyncTimestampTracker.getTimestamp(Options.ACTIVITY_DEFINITION_CLUB).millis
        val apiResult = apiRepository.getClub(lastSyncTimestamp)
        if (apiResult is ApiResult.Success) {
            CommonSyncTimestampTracker.setTimestamp(
                Options.ACTIVITY_DEFINITION_CLUB,
                Timestamp.Factory.fromMillis(
                    startTimestamp
                )
            )
            dataMapper.insertDefinitions(apiResult.data)
        }
    }

    private suspend fun retrieveMineActivityDefinitions() {
        val startTimestamp = ViewQueryHelpers.nowMillis(Timestamp.Factory)
        // This follows the same pattern as the club source, under its own ACTIVITY_DEFINITION_MINE
        // key.
        val lastSyncTimestamp =
            CommonSyncTimestampTracker.getTimestamp(Options.ACTIVITY_DEFINITION_MINE).millis

        val apiResult = apiRepository.getMine(lastSyncTimestamp)
        if (apiResult is ApiResult.Success) {
            CommonSyncTimestampTracker.setTimestamp(
                Options.ACTIVITY_DEFINITION_MINE,
                Timestamp.Factory.fromMillis(
                    startTimestamp
                )
            )
            dataMapper.insertDefinitions(apiResult.data)
        }
    }

    /**
     * The page argument is unused. All three sources are fetched at once on the IO dispatcher, and
     * awaitAll waits for every one. Inside withContext, an exception in one child cancels the
     * others and is rethrown to the caller.
     */
    override suspend fun getRemoteChanges(page: Int) {
        withContext(Dispatchers.IO) {
            listOf(
                async {
                    retrievePlatformActivityDefinitions()
                },
                async {
                    retrieveClubActivityDefinitions()
                },
                async {
                    retrieveMineActivityDefinitions()
                },
            ).awaitAll()
        }
    }

    /**
     * This always returns false, whatever state the task is in.
     */
    override fun useBatchRequests(): Boolean = false
}
