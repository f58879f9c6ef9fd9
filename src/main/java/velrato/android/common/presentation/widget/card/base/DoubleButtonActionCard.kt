/*
 * Shows a card whose two bottom buttons get their text colour from the injected accent colour and
 * whose labels and click handlers are set by the caller. The constructor injects first, because
 * `accentColor` is `lateinit` and is read straight after. The first colour call then touches
 * `binding`, which inflates the layout into this view. `applyAccentStyle` turns only the left
 * button into a filled accent button with white text, and no method here undoes it.
 */
package velrato.android.common.presentation.widget.card.base

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.annotation.StringRes
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.extensions.setThrottledClickListener
import velrato.android.common.injection.CommonInjector
import velrato.android.features.common.databinding.WidgetDoubleButtonActionCardBinding
import javax.inject.Inject

class DoubleButtonActionCard : RelativeLayout {

    @Inject
    lateinit var accentColor: AccentColor

    // Inflates the card layout and attaches it to this view.
    private val binding: WidgetDoubleButtonActionCardBinding by lazy(LazyThreadSafetyMode.NONE) {
        WidgetDoubleButtonActionCardBinding.inflate(LayoutInflater.from(context), this, true)
    }

    constructor(
        context: Context
    ) : super(context) {
        // Must come before the colour calls: reading `accentColor` before injection throws
        // `UninitializedPropertyAccessException`.
        CommonInjector.viewComponent(this).inject(this)

        // This first access to `binding` is what inflates and attaches the layout.
        setLeftButtonTextColor(accentColor.resolveColor())
        setRightButtonTextColor(accentColor.resolveColor())
    }

    private fun setLeftButtonTextColor(colorId: Int) {
        binding.bottomLeftActionButtonText.setTextColor(colorId)
    }

    private fun setRightButtonTextColor(colorId: Int) {
        binding.bottomRightActionButtonText.setTextColor(colorId)
    }

    /**
     * The right button keeps accent text on its default background.
     */
    fun applyAccentStyle() {
        setLeftButtonTextColor(resources.getColor(R.color.white))
        binding.bottomLeftActionButton.setCardBackgroundColor(accentColor.resolveColor())
    }

    fun setLeftButtonClickListener(listener: (View) -> Unit) {
        binding.bottomLeftActionButton.setThrottledClickListener(listener)
        // Marked clickable only once a handler exists, so a button with no listener keeps its
        // layout's clickable setting.
        binding.bottomLeftActionButton.isClickable = true
    }

    fun setLeftButtonText(@StringRes textId: Int) {
        binding.bottomLeftActionButtonText.setText(textId)
    }

    fun setRightButtonClickListener(listener: (View) -> Unit) {
        binding.bottomRightActionButton.setThrottledClickListener(listener)
        binding.bottomRightActionButton.isClickable = true
    }

    fun setRightButtonText(@StringRes textId: Int) {
        binding.bottomRightActionButtonText.setText(textId)
    }
}
