/*
 * Shows a YouTube video with a still thumbnail and a loader on top until playback actually starts.
 * The constructor injects the image loader and host activity, then ties the player view to that
 * activity's lifecycle. After construction, setVideo fetches the thumbnail for a video id and
 * queues that same id on the player once the player is ready.
 */
package velrato.android.ui.activity.presentation.widget.video.youtube.view

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerCallback
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.show
import velrato.android.common.extensions.viewBinding
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.features.ui.activity.databinding.WidgetYoutubeVideoViewBinding
import velrato.android.ui.activity.injection.InjectorActivityUI
import javax.inject.Inject

class YoutubeVideoView : RelativeLayout {

    @Inject lateinit var imageLoader: ImageLoader
    @Inject lateinit var activity: AppCompatActivity

    private val binding: WidgetYoutubeVideoViewBinding by viewBinding(WidgetYoutubeVideoViewBinding::inflate)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        // Injection has to run before anything else, since both lateinit fields are read just
        // below and again in setVideo.
        InjectorActivityUI.getComponent(this).inject(this)

        // Registering the player view as an observer lets it react to the host activity's
        // lifecycle events.
        activity.lifecycle.addObserver(binding.youtubePlayerView)
    }

    fun setVideo(activityYoutubeId: String) {
        imageLoader.load("https://img.youtube.com/vi/$activityYoutubeId/0.jpg").into(binding.thumbnail)
        binding.thumbnail.show()
        // The callback runs only once the player has initialised, so the thumbnail stays visible
        // until then. Only the PLAYING state hides it and the loader, so buffering or cued states
        // leave both overlays up.
        binding.youtubePlayerView.getYouTubePlayerWhenReady(object : YouTubePlayerCallback {
            override fun onYouTubePlayer(youTubePlayer: YouTubePlayer) {
                youTubePlayer.addListener(object : AbstractYouTubePlayerListener() {
                    override fun onStateChange(youTubePlayer: YouTubePlayer, state: PlayerConstants.PlayerState) {
                        if (state == PlayerConstants.PlayerState.PLAYING) {
                            binding.thumbnail.hide()
                            binding.loader.hide()
                        }
                    }
                })
                // Loads the same id as the thumbnail and starts it at 0 seconds.
                youTubePlayer.loadVideo(activityYoutubeId, 0f)
            }
        })
    }
}
