package velrato.android.virtuagym.presentation.screen.diary.detail.presenter

import velrato.android.activity_core.trainingsessions.domain.TrainingSessionInteractor
import velrato.android.ui.activity.extensions.FitnessExtensionsUtils
import java.util.Date

/**
 * Update the training session after its items were moved to another date.
 *
 * @param toDate Date the training session items were moved to.
 */
internal suspend fun TrainingDetailsPresenter.updateTrainingSessionAfterMove(
    toDate: Date,
    changedDayPlanIds: List<Long>
) {
    // Without a session there is nothing to refresh or re-create after the move.
    if (getTrainingSessionId() == null) return

    // Activities are refreshed first because the emptiness check below reads the displayed items
    // they produce.
    linkActivitiesToTrainingSession()

    // Re-create the training session if no items are displayed after the move.
    if (FitnessExtensionsUtils.filterItems(displayedItems).size == 0 && !isPlanDay()) {
        // The new session is created for the target date with the caller's day plan ids, so the
        // moved items get a session there.
        TrainingSessionInteractor.createTrainingSession(
            ownerId = userDetails.getUserId(),
            performanceDate = toDate,
            activityIds = changedDayPlanIds
        )
    }
}
