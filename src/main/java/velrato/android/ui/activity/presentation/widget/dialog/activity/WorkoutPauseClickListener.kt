/*
 * Handles one click action on the pause screen, fixed by the action code given at construction.
 * The toggle action starts, stops or resumes the countdown according to WorkoutPause's started and
 * running flags. Skip and exit both zero the remaining time, stop the countdown, fade the view out
 * over 500 ms and then hide it. Any other code does nothing.
 */
package velrato.android.ui.activity.presentation.widget.dialog.activity

import android.view.View

class WorkoutPauseClickListener(
    private val workoutPause: WorkoutPause,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            // Not started leads to startCountdown, running to stopCountdown, and started but
            // stopped to resumeCountdown.
            TOGGLE_ACTION -> if (!workoutPause.started) {
                workoutPause.startCountdown()
            } else {
                if (workoutPause.running) {
                    workoutPause.stopCountdown()
                } else {
                    workoutPause.resumeCountdown()
                }
            }

            SKIP_ACTION -> {
                // Zeroing first means the countdown holds no time left when stopped. view!! throws
                // if the fragment has no view.
                workoutPause.countdown.remainingMillis = 0
                workoutPause.countdown.stop()
                workoutPause.view!!.animate().alpha(0f).setDuration(500).setListener(
                    HideAnimationListener(workoutPause)
                )
            }

            EXIT_ACTION -> {
                workoutPause.countdown.remainingMillis = 0
                workoutPause.countdown.stop()
                workoutPause.view!!.animate().alpha(0f).setDuration(500).setListener(
                    HideAnimationListener(
                        workoutPause
                    )
                )
            }
        }
    }

    companion object {
        /**
         * The codes WorkoutPause passes in; its own private TOGGLE_ACTION must stay equal to 0
         * here.
         */
        const val TOGGLE_ACTION = 0
        const val SKIP_ACTION = 1
        const val EXIT_ACTION = 2
    }
}
