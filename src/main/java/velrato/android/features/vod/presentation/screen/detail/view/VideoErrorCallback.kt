/*
 * When invoked with a Network, posts a VideoWorkoutDetailRunnable built with the activity and 0 to
 * the detail activity's UI thread.
 */
package velrato.android.features.vod.presentation.screen.detail.view

import android.net.Network

internal class VideoErrorCallback(private val activity: VideoWorkoutDetailActivity) : (Network) -> Unit {
    override fun invoke(network: Network) = activity.runOnUiThread(VideoWorkoutDetailRunnable(activity, 0))
}
