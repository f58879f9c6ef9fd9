/*
 * After 500 ms, shows a congratulations message with the exercise count, but only when the count
 * is positive.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.presenter

import kotlinx.coroutines.delay

internal suspend fun WorkoutEditorPresenter.showOpeningMessage() {
    val totalExercises = view.getTotalExercises()
    if (totalExercises <= 0) return

    // Cancelling the calling coroutine during this delay skips the message.
    delay(500)
    view.showCongratulationsMessage(totalExercises)
}
