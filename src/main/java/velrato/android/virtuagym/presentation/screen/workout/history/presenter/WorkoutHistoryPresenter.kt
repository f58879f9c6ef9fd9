/*
 * Drives the workout history screen: it loads the entries from the model and either shows the list
 * or an empty state, and it deletes a chosen entry. Deletion happens in two steps. The view first
 * sets itemToDelete and shows the option names, then the chosen dialog position is looked up in
 * deleteOptions. "All days" waits for a confirmation before it deletes the plan instance with its
 * activities, while the other option deletes from today onward at once. After each deletion and
 * each resume, loadData runs again in presenterScope.
 */
package velrato.android.virtuagym.presentation.screen.workout.history.presenter

import velrato.android.activity_core.domain.db.planinstance.DeletePlanInstanceInteractor
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.diary.detail.model.DeleteTrainingOption
import velrato.android.virtuagym.presentation.screen.workout.history.model.WorkoutHistoryItem
import velrato.android.virtuagym.presentation.screen.workout.history.model.WorkoutHistoryModel
import kotlinx.coroutines.launch
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

class WorkoutHistoryPresenter @Inject constructor() : ScreenPresenter() {

    interface WorkoutHistoryView {
        fun showItems(items: List<WorkoutHistoryItem>)
        fun showNoContent()
        fun hideNoContent()
        fun showList()
        fun hideList()
        fun showDeleteOptions(deleteOptions: ArrayList<Int>)
        fun showDeleteConfirmation()
    }

    @Inject
    lateinit var model: WorkoutHistoryModel

    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor

    @Inject
    lateinit var deletePlanInstanceInteractor: DeletePlanInstanceInteractor

    @Inject
    lateinit var navigator: Navigator

    /**
     * Assigned by the activity at the end of onCreate; every load and dialog call fails if it is
     * still unset.
     */
    lateinit var view: WorkoutHistoryView

    /**
     * The order matters: dialog positions index into this list, so position 0 deletes all days and
     * position 1 deletes today and future days.
     */
    val deleteOptions = arrayListOf(
        DeleteTrainingOption.DELETE_ALL_DAYS,
        DeleteTrainingOption.DELETE_TODAY_AND_FUTURE_DAYS
    )

    /**
     * Must be assigned before either delete handler runs, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var itemToDelete: WorkoutHistoryItem

    val subscriptions = CompositeSubscription()

    /**
     * An empty result shows the empty state and hides the list; otherwise the empty state is
     * hidden and the items are shown.
     */
    suspend fun loadData() {
        val workoutHistoryItems = model.getItems()
        if (workoutHistoryItems.isEmpty()) {
            view.showNoContent()
            view.hideList()
        } else {
            view.hideNoContent()
            view.showList()
            view.showItems(workoutHistoryItems)
        }
    }

    /**
     * Position comes from the options dialog; a value outside 0..1 throws
     * IndexOutOfBoundsException.
     */
    fun onDeleteOptionClicked(position: Int) {
        val deleteOption = deleteOptions[position]

        when (deleteOption) {
            DeleteTrainingOption.DELETE_ALL_DAYS -> {
                view.showDeleteConfirmation()
            }
            else -> {
                presenterScope().launch {
                    // Deletes from today on, keeping the past days
                    val fromDate = Timestamp.Factory.getTimestampValue().withTime(0, 0, 0)
                    // withTime(0, 0, 0) moves the cutoff to midnight, so a deletion at 14:30 still
                    // removes today's entry.
                    deletePlanInstanceInteractor.deletePlanInstanceFromDayAndFuture(
                        itemToDelete.planInstanceId,
                        itemToDelete.planDefinitionId,
                        fromDate,
                        null
                    )
                    // Runs only after the deletion returns, so the reloaded list no longer
                    // contains removed days.
                    loadData()
                }
            }
        }
    }

    /**
     * Reached only after the user confirms DELETE_ALL_DAYS; no date bound is passed here.
     */
    fun onConfirmationDialogOkClicked() {
        presenterScope().launch {
            deletePlanInstanceInteractor.deletePlanInstanceWithActivities(
                itemToDelete.planInstanceId,
                itemToDelete.planDefinitionId,
                null
            )
            loadData()
        }
    }

    /**
     * Reloads on every resume, so the list refreshes after returning from another screen. Screen
     * tracking runs without waiting for the load.
     */
    fun onViewResumed() {
        presenterScope().launch {
            loadData()
        }

        analyticsInteractor.trackScreen(AnalyticsScreen.WORKOUT_HISTORY)
    }
}
