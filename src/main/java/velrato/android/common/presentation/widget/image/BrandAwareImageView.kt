package velrato.android.common.presentation.widget.image

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.extensions.applyColorFilter
import velrato.android.common.extensions.getUsePrimaryColor
import velrato.android.common.injection.CommonInjector
import javax.inject.Inject

/**
 * An `ImageView` that, with [useBrandColor], tints its image in the branding's accent color, or
 * in the primary color when the usePrimaryColor attribute is set.
 */
class BrandAwareImageView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {
    @Inject lateinit var accentColor: AccentColor
    @Inject lateinit var primaryColor: PrimaryColor

    private val usePrimaryColor: Boolean = context.getUsePrimaryColor(attrs)

    var useBrandColor: Boolean = false
        set(value) {
            field = value
            applyBrandColor()
        }

    init {
        if (!isInEditMode) {
            CommonInjector.viewComponent(this).injectImageView(this)
        }
    }

    override fun setImageResource(resId: Int) {
        super.setImageResource(resId)
        applyBrandColor()
    }

    private fun applyBrandColor() {
        // Not injected in the layout editor, and no tint without the flag.
        if (!useBrandColor || !this::accentColor.isInitialized) {
            return
        }
        val color = if (usePrimaryColor) primaryColor.resolveColor() else accentColor.resolveColor()
        drawable?.mutate()?.applyColorFilter(color)
    }
}
