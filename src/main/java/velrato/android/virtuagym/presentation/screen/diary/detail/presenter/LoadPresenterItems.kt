/*
 * Rebuilds the training details list for a date and pushes it to the view. It loads the session by
 * guid and the plan workout item if either is missing, fetches and filters the day's items, and
 * records on the presenter whether the visible count changed. For today it applies calculated 1RM
 * weights. It then updates buttons and the heart-rate box, sets the items, and launches the habit
 * logic. The presenter fields session, allItems, displayedItems, hasChanges and heartRateListening
 * carry state between calls.
 */
package velrato.android.virtuagym.presentation.screen.diary.detail.presenter

import velrato.android.activity_core.trainingsessions.db.TrainingSessionRepository
import velrato.android.common.data.activity.TrainingDetailsDisplayState
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.extensions.combineAll
import velrato.android.common.extensions.subscribeToResult
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.ActivityDiaryDayItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItem

import kotlinx.coroutines.launch

internal suspend fun loadPresenterItems(presenter: TrainingDetailsPresenter, date: Timestamp, simplifyForScreenshot: Boolean) {
    // The session is fetched only once, and only when the view has a non-empty guid, so the !!
    // below cannot hit null.
    if (presenter.session == null && !presenter.view.getTrainingSessionGuid().isNullOrEmpty()) {
        val sessionRepository = TrainingSessionRepository
        presenter.session = sessionRepository.getByGuid(presenter.view.getTrainingSessionGuid()!!, false)
    }

    if (presenter.view.state == TrainingDetailsDisplayState.PLAN && presenter.view.diaryWorkoutItem == null) {
        with(presenter.view) {
            val workoutDetailsItem = presenter.diaryItemInteractor.loadWorkoutItem(timestamp, planInstanceLocalId, null)
            setDiaryWorkoutItem(workoutDetailsItem)
        }
    }

    val allItems = presenter.diaryDayInteractor.getPageItemsForDay(date, presenter.getTrainingSessionId())
    presenter.allItems = allItems as MutableList<ListItem>
    val filteredItems = presenter.filterVisibleItems(allItems)

    val displayState = presenter.view.state
    // Example: 5 visible activity items with newActivitiesCount 3 sets heartRateListening true.
    // With 3 items it is false, and a count of 0 leaves the flag unchanged.
    if (displayState == TrainingDetailsDisplayState.SINGLE && 0 < presenter.view.newActivitiesCount) {
        val activityDetailsItems = filteredItems.filterIsInstance<ActivityDiaryDayItem>()
        presenter.heartRateListening = activityDetailsItems.size > presenter.view.newActivitiesCount
    }

    // Mark the data as changed when the previous item count (minus one) differs from the new one.
    val newSize = presenter.displayedItems.size - 1
    // Example: the old list held 6 items, so newSize is 5. A filtered size of 5 leaves hasChanges
    // alone, while 4 sets it. An empty old list never sets the flag here.
    if (presenter.displayedItems.isNotEmpty() && newSize != filteredItems.size) {
        presenter.hasChanges = true
    }
    presenter.displayedItems = filteredItems
    presenter.updateTrainingInfo()

    if (presenter.view.timestamp.isToday()) {
        val activityDiaryDayItems = presenter.displayedItems.filterIsInstance<ActivityDiaryDayItem>()
        val activityWeightItems = activityDiaryDayItems.filter { it.oneRmStatus.isEnabled() }
        // Each 1RM-enabled item yields its own result. combineAll waits for all of them, and then
        // the callback receives every activity item, not only the weighted ones.
        val applyRmToItems = activityWeightItems.map { presenter.oneRMCalculator.findAndApply1RmCalculatedWeights(it.sets, it.bodyWeight) }

        val subscription =
            applyRmToItems.combineAll()
                .subscribeToResult {
                    presenter.onOneRmWeightsApplied(activityDiaryDayItems)
                }
        // The subscription is kept in compositeSubscription with the presenter's other
        // subscriptions, not dropped after creation.
        presenter.compositeSubscription.add(subscription)
    }

    presenter.addButtonItemIfNeeded(presenter.displayedItems)

    // When there are no activity items, only refreshViews runs, so the list, buttons and habit
    // logic below are skipped.
    if (presenter.hasNoActivityItems()) {
        presenter.refreshViews()
    } else {
        if (simplifyForScreenshot) {
            // In screenshot mode every activity list item is disabled before it is shown.
            for (activityDetailsItem in presenter.displayedItems.filterIsInstance<ActivityListItem>()) {
                activityDetailsItem.enabled = false
            }
        }
        val items = presenter.displayedItems
        presenter.updateFinishButton()
        // All three branches show the list with the play button. Only a non-external session that
        // is not completed also gets the heart-rate box and club sharing button updated.
        if (presenter.view.state == TrainingDetailsDisplayState.EXTERNAL) {
            presenter.view.showListWithPlayButton()
        } else if (presenter.session != null && presenter.session!!.isCompleted()) {
            presenter.view.showListWithPlayButton()
        } else {
            presenter.updateHeartRateBox()
            presenter.updateClubSharingButton()
            presenter.view.showListWithPlayButton()
        }

        presenter.view.setItems(items)

        // heartRateListening is used once: it is cleared here so that the refresh indicator is
        // hidden only on this pass.
        if (presenter.heartRateListening) {
            presenter.heartRateListening = false
            presenter.view.hideRefreshing()
        }

        // The habit work runs in a separate coroutine in the presenter's scope, after the items
        // are already set on the view.
        presenter.scope.launch {
            handleHabitUpdateLogic(presenter)
        }
    }
}
