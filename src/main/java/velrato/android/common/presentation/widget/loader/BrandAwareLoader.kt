/*
 * Indeterminate ProgressBar whose spinner is tinted with the injected brand primary color during
 * construction; setColor can retint it later.
 */
package velrato.android.common.presentation.widget.loader

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat

import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.injection.CommonInjector

import javax.inject.Inject

@StabilityInferred(parameters = 0)
class BrandAwareLoader(context: Context?, attrs: AttributeSet?) : ProgressBar(context, attrs) {

    @Inject
    lateinit var primaryColor: PrimaryColor

    init {
        // Injection must run before primaryColor is read below, because reading the lateinit field
        // first would throw UninitializedPropertyAccessException.
        CommonInjector.viewComponent(this).inject(this@BrandAwareLoader)
        isIndeterminate = true

        setColor(primaryColor.resolveColor())
    }

    /**
     * MODULATE multiplies the indeterminate drawable's pixels by color, so opaque white areas take
     * the color and transparent areas stay clear.
     */
    fun setColor(color: Int) {
        indeterminateDrawable.colorFilter = BlendModeColorFilterCompat
            .createBlendModeColorFilterCompat(color, BlendModeCompat.MODULATE)
    }
}
