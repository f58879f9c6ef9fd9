/*
 * Handles the end of media playback by clearing the playing flag on one of two targets, chosen by
 * mode.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.training

import android.media.MediaPlayer
import velrato.android.virtuagym.presentation.widget.coachselection.MyCoachSelectorView

// Mode 0 expects a SettingsTrainingViewModel as target, any other mode a MyCoachSelectorView.
class VideoCompletionHandler(
    val target: Any,
    val mode: Int,
) : MediaPlayer.OnCompletionListener {

    override fun onCompletion(mediaPlayer: MediaPlayer) {
        when (mode) {
            0 -> {
                val viewModel = target as SettingsTrainingViewModel
                // Copies the current state so only these two flags change, which both hides the
                // player and marks it stopped.
                viewModel.setState(
                    viewModel.state.value.copy(isPlayerVisible = false, isVideoPlaying = false)
                )
            }

            else -> {
                // This cast smart-casts target, so the next line sets the flag without casting
                // again.
                target as MyCoachSelectorView
                target.isVideoPlaying = false
            }
        }
    }
}
