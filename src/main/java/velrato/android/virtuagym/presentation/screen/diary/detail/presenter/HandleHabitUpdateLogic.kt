/*
 * Updates habit streaks whenever any club enables habits. If habits are enabled and the user is
 * not in a medical club, it then loads this week's habits from today's timestamp and shows a
 * bottom sheet for any that are completed.
 */
package velrato.android.virtuagym.presentation.screen.diary.detail.presenter

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.model.club.feature.ClubFeatureOption
import velrato.android.features.habits.domain.HabitCompletedBottomSheetInteractor

internal suspend fun handleHabitUpdateLogic(presenter: TrainingDetailsPresenter) {
    //update habit streaks if habits are available
    if (presenter.clubFeatures.isEnabledByAnyClub(ClubFeatureOption.HABITS)) {
        presenter.habitStreakInteractor.updateHabitStreaks(null)
    }

    // The streak update above checks isEnabledByAnyClub, but this check uses isHabitsEnabled, so
    // streaks can update even when the bottom sheet step is skipped.
    if (!presenter.clubFeatures.isHabitsEnabled()) {
        return
    }
    if (presenter.userDetails.isMedicalClub()) {
        return
    }

    val today = Timestamp.now()
    val habits = presenter.habitWeekInteractor.retrieveAndProcessHabitsForWeek(today)
    val completedBottomSheetModels = presenter.habitCompletedBottomSheetInteractor.loadCompletedHabitsForBottomSheet(habits)

    if (completedBottomSheetModels.isNotEmpty()) {
        HabitCompletedBottomSheetInteractor.showBottomSheet(presenter.activity, completedBottomSheetModels)
    }
}
