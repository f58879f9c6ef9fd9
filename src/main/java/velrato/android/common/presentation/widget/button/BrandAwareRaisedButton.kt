/*
 * Raised material button whose background tint comes from the injected accent color, or from the
 * injected primary color when the usePrimaryColor XML attribute is set. Construction reads that
 * flag, injects both colors and posts a state task. When the view's message queue runs the task,
 * it applies white text, the chosen tint and a fixed elevation. In layout preview only a preview
 * background tint is applied.
 */
package velrato.android.common.presentation.widget.button

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import com.google.android.material.button.MaterialButton
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.extensions.UIExtensionsUtils
import velrato.android.common.injection.CommonInjector
import velrato.android.features.common.R
import javax.inject.Inject

class BrandAwareRaisedButton(context: Context, attrs: AttributeSet) : MaterialButton(context, attrs) {

    @Inject lateinit var accentColor: AccentColor
    @Inject lateinit var primaryColor: PrimaryColor

    /**
     * Elevation in pixels for the enabled look; the disabled look sets it to 0.
     */
    private val raisedElevation = 6f
    var usePrimaryColor: Boolean = false

    // State 0 applies the disabled look, any other state the enabled, branded look.
    private inner class RaisedButtonStateTask(
        val button: BrandAwareRaisedButton,
        val state: Int
    ) : Runnable {

        override fun run() {
            when (state) {
                0 -> {
                    button.isClickable = false
                    button.setTextColor(ContextCompat.getColor(button.context, R.color.button_disabled_text))
                    ViewCompat.setBackgroundTintList(button, ColorStateList.valueOf(ContextCompat
                            .getColor(button.context, R.color.button_disabled_bg)))
                    button.elevation = 0f
                }
                else -> {
                    button.isClickable = true
                    button.setTextColor(Color.WHITE)
                    val accent = button.accentColor.resolveColor()
                    // usePrimaryColor is read from the enclosing button when the task runs, not
                    // when it is posted, so a change made right after construction still decides
                    // the tint.
                    val color = if (usePrimaryColor) button.primaryColor.resolveColor() else accent
                    ViewCompat.setBackgroundTintList(button, ColorStateList.valueOf(color))
                    button.elevation = raisedElevation
                }
            }
        }
    }

    init {
        // This is read before the edit-mode check, so the flag is also set in preview.
        usePrimaryColor = UIExtensionsUtils.getUsePrimaryColor(this.context, attrs)
        if (!isInEditMode) {
            CommonInjector.viewComponent(this).inject(this)
            post(RaisedButtonStateTask(this, 1))
        } else {
            ViewCompat.setBackgroundTintList(this, ColorStateList.valueOf(ResourcesCompat.getColor(resources, R.color.brand_preview, null)))
        }
    }
}
