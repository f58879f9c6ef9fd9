/*
 * Renders a tappable option whose background and text colors show whether it is checked, while a
 * separate click overlay view takes the taps. The owner drives it through setChecked, which stores
 * the checked state, the overlay visibility and the tap callback together and then repaints.
 * Because of that order, the view never keeps state that updateColors has not yet applied.
 */
package velrato.android.common.presentation.widget.toggle

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.extensions.getUsePrimaryColor
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.show
import velrato.android.common.extensions.tintDrawable
import velrato.android.common.extensions.viewBinding
import velrato.android.common.injection.CommonInjector
import velrato.android.features.common.R
import velrato.android.features.common.databinding.WidgetBrandAwareToggleBinding
import javax.inject.Inject

class BrandAwareToggleOption(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    @Inject
    lateinit var primaryColor: PrimaryColor

    @Inject
    lateinit var accentColor: AccentColor

    private val binding: WidgetBrandAwareToggleBinding by viewBinding(WidgetBrandAwareToggleBinding::inflate)

    private var usePrimaryColor = true

    private var checked = false

    private var overlayShown = false

    private var onToggleListener: (() -> Unit)? = null

    init {
        // This runs before the edit-mode check, so the flag is set in the layout preview too, even
        // though colors are only applied outside edit mode.
        usePrimaryColor = context.getUsePrimaryColor(attrs)

        // In the layout editor injection is skipped, so the lateinit colors stay unset and
        // updateColors must not run there.
        if (!isInEditMode) {
            CommonInjector.viewComponent(this).inject(this)
            updateColors()
            // The overlay, not the root view, receives taps. The callback is looked up on each
            // tap, so a later setChecked replaces it without registering a new listener.
            binding.clickOverlay.setOnClickListener {
                onToggleListener?.invoke()
            }
        }
    }

    private fun updateColors() {
        val backgroundColor: Int
        val textColor: Int
        // A checked option uses the brand color chosen at construction with white text. An
        // unchecked one falls back to the fixed grey and secondary text color resources.
        if (checked) {
            backgroundColor = if (usePrimaryColor) {
                primaryColor.resolveColor()
            } else {
                accentColor.resolveColor()
            }
            textColor = Color.WHITE
        } else {
            backgroundColor = ContextCompat.getColor(context, R.color.design_grey_500)
            textColor = ContextCompat.getColor(context, R.color.custom_text_secondary)
        }
        // mutate() gives this view its own drawable state, so tinting does not recolor other views
        // that share the same background drawable.
        binding.text.background.mutate().tintDrawable(backgroundColor)
        binding.text.setTextColor(textColor)

        if (overlayShown) {
            binding.clickOverlay.show()
        } else {
            binding.clickOverlay.hide()
        }
    }

    fun setChecked(checked: Boolean, onToggle: (() -> Unit)?) {
        this.checked = checked
        // An unchecked option keeps its overlay visible so it can be tapped
        overlayShown = !checked
        onToggleListener = onToggle
        updateColors()
    }

    fun setText(text: String) {
        binding.text.text = text
    }
}
