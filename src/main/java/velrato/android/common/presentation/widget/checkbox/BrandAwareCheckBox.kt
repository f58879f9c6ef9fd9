/*
 * Tints a checkbox's box and its right-hand compound drawable with the injected accent colour.
 * Injection is skipped in edit mode. On every draw it resolves the accent colour again and
 * re-tints only when the value differs from the last one applied. This lets a brand colour change
 * show on the next redraw without recreating the view.
 */
package velrato.android.common.presentation.widget.checkbox

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.widget.CompoundButtonCompat
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.injection.CommonInjector
import javax.inject.Inject

class BrandAwareCheckBox(context: Context?, attrs: AttributeSet?) : AppCompatCheckBox(context!!, attrs) {

    @Inject
    lateinit var accentColor: AccentColor

    /**
     * Starts at 0, so the first draw tints for any colour except one that resolves to 0; such a
     * colour is never applied by `onDraw`.
     */
    private var lastColor = 0

    init {
        if (!isInEditMode) {
            CommonInjector.viewComponent(this).inject(this)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Detect if the accent color has changed and if so, set the new accent color programmatically.
        val currentColor = accentColor.resolveColor()
        if (lastColor != currentColor) {
            lastColor = currentColor
            setColor(accentColor.resolveColor())
        }
    }

    fun setColor(color: Int) {
        // Tint the button with the same color in both disabled and enabled states.
        CompoundButtonCompat.setButtonTintList(this, ColorStateList(
                arrayOf(
                        intArrayOf(-android.R.attr.state_enabled),
                        intArrayOf(android.R.attr.state_enabled)
                ),
                intArrayOf(color, color)
        ))

        var drawable: Drawable? = null
        // Any exception while tinting the drawable at index 2 (the right-hand one) is swallowed,
        // which leaves the button tint from above in place.
        try {
            drawable = compoundDrawables[2]
            DrawableCompat.setTint(DrawableCompat.wrap(drawable), color)
            setCompoundDrawables(null, null, drawable, null)
        } catch (ignored: Exception) {
        }
    }
}
