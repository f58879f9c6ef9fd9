/*
 * Runs one deferred UI step on the detail activity. Action 0 shows the loader and loads the video,
 * 1 shows the play button, and any other value sets the toolbar title from a string resource.
 */
package velrato.android.features.vod.presentation.screen.detail.view

import velrato.android.common.extensions.show

class VideoWorkoutDetailRunnable(val activity: VideoWorkoutDetailActivity, val action: Int) : Runnable {
    override fun run() {
        when (action) {
            0 -> {
                activity.binding.loader.show()
                activity.loadVideo(activity.fullScreenRequested)
            }
            1 -> { activity.binding.playButton.show() }
            else -> { activity.setToolbarTitle(activity.getString(R.string.data_cast_loading_video_will_start_soon)) }
        }
    }
}
