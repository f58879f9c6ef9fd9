/*
 * Shows a single image full-screen with pinch zoom. The image id comes from an intent extra and is
 * loaded at the IMAGE_ZOOM_THUMB_1280_1280 quality path through the injected ImageLoader. Its
 * Picasso request delivers the bitmap to a Target. Once the bitmap arrives, it is set on the image
 * view, a PhotoViewAttacher adds zoom gestures and the progress bar is hidden. Closing the screen
 * plays slow fade animations.
 */
package velrato.android.virtuagym.presentation.screen.imagezoom

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.setStatusBarPadding
import velrato.android.common.extensions.tintDrawable
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.virtuagym.data.injection.Injector
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.ActivityImageZoomBinding
import javax.inject.Inject
import uk.co.senab.photoview.PhotoViewAttacher

class ImageZoomActivity : BaseActivity() {

    companion object {
        const val EXTRA_IMAGE_ID = "extra_image_id"
    }

    @Inject lateinit var imageLoader: ImageLoader

    // Strong reference so the zoom image target stays alive while the image downloads.
    private var zoomTarget: Target? = null

    private val binding: ActivityImageZoomBinding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityImageZoomBinding.inflate(layoutInflater)
    }

    override fun finish() {
        super.finish()

        // Called after super.finish so the fade pair replaces the default exit transition.
        overridePendingTransition(R.anim.fadein_slow, R.anim.fadeout_slow)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Injector.getActivityComponent(this).inject(this)

        // First access of the lazy binding inflates the layout here. LazyThreadSafetyMode.NONE
        // skips synchronization, so the binding should only be touched from the main thread.
        setContentView(binding.root)

        binding.toolbar.title = ""
        setSupportActionBar(binding.toolbar)
        displayBackArrow(binding.toolbar)
        binding.toolbar.setStatusBarPadding()
        setSystemUI(SystemUiDisplayOptions.LIGHT_TRANSPARENT_STATUSBAR_DARK_TRANSPARENT_NAV)

        // Without the extra no load starts, and the progress bar stays visible.
        intent.getStringExtra(EXTRA_IMAGE_ID)?.let {
            imageLoader.load(it, ImageQualityPath.IMAGE_ZOOM_THUMB_1280_1280).requestCreator.into(object : Target {
                override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
                }

                override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
                }

                override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
                    binding.imageView.setImageBitmap(bitmap)
                    // The attacher is created only after the bitmap is set, so zoom works on the
                    // loaded image.
                    PhotoViewAttacher(binding.imageView)
                    binding.progressBar.hide()
                }

            }.also { target -> zoomTarget = target })
        }

        // Tints the spinner white after the load request has been started.
        binding.progressBar.indeterminateDrawable.tintDrawable(Color.WHITE)
    }

}
