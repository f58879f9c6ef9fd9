/*
 * Clips the image to a rounded rectangle through the view's outline; the provider builds the shape
 * from the current size and cornerRadius each time the outline is asked for.
 */
package velrato.android.common.presentation.widget.image

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import androidx.appcompat.widget.AppCompatImageView

/** Image view that shows its image clipped to a rectangle with rounded corners (8dp). */
open class RoundedCornersImageView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {

    /**
     * In pixels; the default is 8dp, e.g. 16px at density 2.
     */
    var cornerRadius: Float = 8 * resources.displayMetrics.density
        set(value) {
            field = value
            // Asks for the outline again so the new radius shows at once.
            invalidateOutline()
        }

    init {
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, view.width, view.height, cornerRadius)
            }
        }
        clipToOutline = true
    }
}
