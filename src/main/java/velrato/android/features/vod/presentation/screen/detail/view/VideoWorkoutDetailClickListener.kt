/*
 * Serves two kinds of click on the video workout detail screen, chosen by clickType. A value of 0
 * starts playback through the presenter when the network detector reports a connection; otherwise
 * it remembers the request and shows a no-connection snackbar. Any other value opens the pro
 * upsell with a null argument and then finishes the screen.
 */
package velrato.android.features.vod.presentation.screen.detail.view

import android.view.View
import com.google.android.material.snackbar.Snackbar

class VideoWorkoutDetailClickListener(
    val activity: VideoWorkoutDetailActivity,
    private val clickType: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (clickType) {
            0 -> {
                val networkDetector = activity.networkDetector
                if (networkDetector.isConnected()) {
                    activity.presenter.onPlayButtonClicked()
                } else {
                    // Remembered so playback can resume once the network is back
                    activity.playRequestedWhileOffline = true
                    val string = activity.resources.getString(R.string.toast_no_connection)
                    // A duration of -1 is Snackbar.LENGTH_SHORT. The !! throws if the activity has
                    // no view with id content_container.
                    Snackbar.make(activity.findViewById<View>(R.id.content_container)!!, string, -1).show()
                }
            }
            else -> {
                val presenter = activity.presenter
                presenter.navigator.openProUpsell(null)
                presenter.view.finish()
            }
        }
    }
}
