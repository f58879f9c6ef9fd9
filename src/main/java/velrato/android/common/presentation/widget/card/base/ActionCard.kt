/*
 * Lays out the action row from its binding and colours it with the injected accent colour. Text
 * colour and gravity are held in fields and reach the views only in updateAppearance, so
 * setTextColor and setTextGravityAlignment have no visible effect until that call.
 * applyDefaultStyle resets both fields and applies them at once.
 */
package velrato.android.common.presentation.widget.card.base

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.injection.CommonInjector
import velrato.android.features.common.R
import velrato.android.features.common.databinding.WidgetActionCardBinding
import javax.inject.Inject

/**
 * The action row at the bottom of a card: a label, an arrow icon and one click action.
 */
class ActionCard @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    @Inject lateinit var accentColor: AccentColor

    val binding: WidgetActionCardBinding = WidgetActionCardBinding.inflate(LayoutInflater.from(context), this, true)

    @ColorInt private var textColor: Int? = null
    private var gravity: Int? = null

    init {
        if (!isInEditMode) {
            // Injection must come before applyDefaultStyle, which reads accentColor. In the layout
            // editor injection is skipped and a preview colour is used instead.
            CommonInjector.viewComponent(this).inject(this)
        }
        applyDefaultStyle()
    }

    fun setText(@StringRes textResId: Int) {
        binding.titleText.setText(textResId)
    }

    fun setText(text: String) {
        binding.titleText.text = text
    }

    fun setTextColor(@ColorInt color: Int) {
        textColor = color
    }

    fun setTextGravityAlignment(gravity: Int) {
        this.gravity = gravity
    }

    /** Applies the color and gravity set since the last call. */
    fun updateAppearance() {
        textColor?.let {
            binding.titleText.setTextColor(it)
            // The same colour tints the arrow icon, so label and arrow match after each update.
            binding.icon.setColorFilter(it)
        }
        // A null gravity leaves the label's current gravity untouched, so resetting the field to
        // null in applyDefaultStyle does not restore an earlier gravity on the view.
        gravity?.let { binding.titleText.gravity = it }
    }

    /** The accent-colored label with its arrow, as a fresh card shows it. */
    fun applyDefaultStyle() {
        textColor = if (isInEditMode) ContextCompat.getColor(context, R.color.brand_preview) else accentColor.resolveColor()
        gravity = null
        binding.icon.visibility = View.VISIBLE
        updateAppearance()
    }

    fun showButton() {
        binding.icon.visibility = View.VISIBLE
    }

    fun hideButton() {
        binding.icon.visibility = View.GONE
    }

    fun setCardClickListener(listener: OnClickListener) {
        binding.cardView.setOnClickListener(listener)
    }
}
