package velrato.android.common.presentation.widget.image

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import androidx.appcompat.widget.AppCompatImageView

/** Image view that shows its image with rounded corners, as for thumbnails and avatars in lists. */
open class RoundedCornersImageView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {

    init {
        val radius = CORNER_RADIUS_DP * resources.displayMetrics.density
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, view.width, view.height, radius)
            }
        }
        clipToOutline = true
    }

    companion object {
        private const val CORNER_RADIUS_DP = 8f
    }
}
