package velrato.android.common.presentation.widget.image

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.injection.CommonInjector
import javax.inject.Inject

/**
 * Image view that tints its image with the brand's accent color when useBrandColor is set.
 */
open class BrandAwareImageView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {

    @Inject lateinit var accentColor: AccentColor

    var useBrandColor: Boolean = false
        set(value) {
            field = value
            applyBrandColor()
        }

    /** Set while the owner tints the image with the primary colour itself; the accent tint then leaves it alone. */
    var tintWithPrimaryColor: Boolean = false

    init {
        if (!isInEditMode) {
            CommonInjector.viewComponent(this).inject(this)
        }
    }

    override fun setImageResource(resId: Int) {
        super.setImageResource(resId)
        applyBrandColor()
    }

    private fun applyBrandColor() {
        if (isInEditMode || !::accentColor.isInitialized || tintWithPrimaryColor) return
        if (useBrandColor) setColorFilter(accentColor.resolveColor(), PorterDuff.Mode.SRC_IN) else clearColorFilter()
    }
}
