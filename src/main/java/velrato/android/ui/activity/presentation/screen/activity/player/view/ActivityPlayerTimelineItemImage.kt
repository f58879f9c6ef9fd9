/*
 * A square timeline thumbnail. It injects its image loader, sizes itself, and sends taps with its
 * activity info to the listener as it is built. setThumbnail loads the image and sets the active
 * look, while setActive changes only the opacity.
 */
package velrato.android.ui.activity.presentation.screen.activity.player.view

import android.content.Context
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.common.extensions.setThrottledClickListener
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.ui.activity.injection.InjectorActivityUI
import javax.inject.Inject

/**
 * The thumbnail of one activity on the player's timeline; the current activity shows at full
 * strength, the others dimmed. A tap selects the activity.
 */
class ActivityPlayerTimelineItemImage(
    context: Context,
    val info: ActivityInfo,
    itemListener: ActivityPlayerTimelineView.ItemListener?
) : AppCompatImageView(context) {

    @Inject
    lateinit var imageLoader: ImageLoader

    init {
        // Injection must run first, because setThumbnail reads imageLoader.
        InjectorActivityUI.component(this).inject(this)
        // Converts dp to pixels: at a density of 2.0 the view is 96 by 96 px.
        val size = (THUMBNAIL_SIZE_DP * resources.displayMetrics.density).toInt()
        layoutParams = android.widget.LinearLayout.LayoutParams(size, size)
        scaleType = ImageView.ScaleType.CENTER_CROP
        // With a null listener, taps do nothing.
        setThrottledClickListener { itemListener?.onItemSelected(info) }
    }

    fun setThumbnail(thumbnail: String?, isActive: Boolean) {
        imageLoader.load(thumbnail, ImageQualityPath.ACTIVITY_THUMB_180_180).centerCrop().into(this)
        setActive(isActive)
    }

    fun setActive(isActive: Boolean) {
        // Inactive thumbnails are drawn at 0.4 opacity.
        alpha = if (isActive) 1f else INACTIVE_ALPHA
    }

    companion object {
        private const val THUMBNAIL_SIZE_DP = 48
        private const val INACTIVE_ALPHA = 0.4f
    }
}
