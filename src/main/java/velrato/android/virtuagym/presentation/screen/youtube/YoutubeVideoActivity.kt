/*
 * A full-screen activity that plays one video in the binding's video view, with the video id taken
 * from the intent extra. It injects the network detector first, then sets up the window before
 * adding content. When no network is available it shows a short no-connection toast and loads
 * nothing. Closing the activity slides it out to the right.
 */
package velrato.android.virtuagym.presentation.screen.youtube

import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import android.widget.Toast
import androidx.core.content.ContextCompat
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.virtuagym.data.injection.Injector
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.ActivityYoutubePlayerBinding
import javax.inject.Inject

class YoutubeVideoActivity : BaseActivity() {

    @Inject
    lateinit var networkDetector: NetworkDetector

    /**
     * The binding is inflated on first access, in setContentView below; NONE skips locking, so it
     * must only be read on the main thread.
     */
    private val binding: ActivityYoutubePlayerBinding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityYoutubePlayerBinding.inflate(layoutInflater)
    }

    override fun finish() {
        super.finish()
        // This runs after super.finish so the exit animation applies to this closing activity.
        overridePendingTransition(R.anim.stay, R.anim.slide_out_right)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come before the networkDetector read below, or the lateinit field throws
        // UninitializedPropertyAccessException.
        Injector.getActivityComponent(this).inject(this)
        // requestWindowFeature must run before setContentView; once content has been added,
        // Android throws AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        @Suppress("DEPRECATION")
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(binding.root)
        window.navigationBarColor = ContextCompat.getColor(this, R.color.raw_black)
        if (networkDetector.isNetworkAvailable) {
            // A missing extra is passed on as an empty id.
            binding.youtubeVideoView.setVideo(intent.getStringExtra(EXTRA_VIDEO_ID) ?: "")
        } else {
            Toast.makeText(this, R.string.no_connection, Toast.LENGTH_SHORT).show()
        }
    }

    companion object {

        const val EXTRA_VIDEO_ID = "extra_video_id"
    }
}
