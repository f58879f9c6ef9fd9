/*
 * Passes the given not-done exercise to the presenter's select interactor to mark it done. No
 * presenter state is changed here.
 */
package velrato.android.virtuagym.presentation.screen.diary.detail.presenter

import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.ActivityDiaryDayItem

internal suspend fun markRemainderAsDone(presenter: TrainingDetailsPresenter, nextNotDoneExercise: ActivityDiaryDayItem) {
    presenter.selectInteractor.markAsDoneAsync(nextNotDoneExercise)
}
