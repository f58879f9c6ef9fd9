/*
 * Restarts the coach video whenever the observed lifecycle resumes, loading the URI from the view
 * model again each time, and ignores all other events.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.training

import android.net.Uri
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import velrato.android.ui.activity.presentation.widget.video.activity.view.HackedVideoView

class CoachVideoLifecycleObserver(
    val viewModel: SettingsTrainingViewModel,
    val coachView: HackedVideoView,
) : LifecycleEventObserver {

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_RESUME) {
            with(coachView) {
                val url = viewModel.getAvatarPath()
                setZOrderOnTop(true)
                setVideoURI(Uri.parse(url))
                // Position is in milliseconds, so playback begins 1 ms into the clip.
                seekTo(1)
                start()
            }
        }
    }
}
