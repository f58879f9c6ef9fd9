package velrato.android.common.presentation.widget.image

import android.content.Context
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.extensions.UIExtensionsUtils
import velrato.android.common.injection.CommonInjector
import javax.inject.Inject

/**
 * An `ImageView` whose image is tinted with the branding: the primary color or the accent color,
 * depending on its attributes, like BrandAwareTextView does for text.
 */
class BrandAwareImageView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {
    @Inject lateinit var accentColor: AccentColor
    @Inject lateinit var primaryColor: PrimaryColor

    /** Read once at construction from the XML attributes. */
    val usePrimaryColor: Boolean = UIExtensionsUtils.getUsePrimaryColor(getContext(), attrs)

    init {
        if (!isInEditMode) {
            CommonInjector.viewComponent(this).injectImageView(this)
        }
    }

    private var tintColor: Int? = null

    /**
     * The branded color is resolved on every draw, so the image follows changes in branding; the
     * filter is only replaced when the color changed, since replacing it redraws the view.
     */
    override fun onDraw(canvas: Canvas) {
        if (!isInEditMode) {
            val color = if (usePrimaryColor) primaryColor.resolveColor() else accentColor.resolveColor()
            if (color != tintColor) {
                tintColor = color
                setColorFilter(color, PorterDuff.Mode.SRC_IN)
            }
        }
        super.onDraw(canvas)
    }
}
