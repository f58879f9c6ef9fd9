/*
 * Implements a toggle button drawn as an outlined container with an optional icon and title,
 * configured from XML attributes at construction. setColor switches the stroke, icon tint and text
 * color together between the active and inactive colors. Clicks toggle only after
 * setOnCheckedChangeListener installs a handler, and setChecked changes state without notifying
 * anyone.
 */
package velrato.android.virtuagym.presentation.widget.outlinedimagebutton

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.ConstraintLayout
import velrato.android.common.extensions.getStyleable
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.WidgetSelectableOutlinedImageButtonBinding
import java.util.Locale

/**
 * This widget provides a button with a large icon, title and a border that can be toggled.
 */
class SelectableOutlinedImageButton(
    context: Context,
    attrs: AttributeSet
    ) : ConstraintLayout(context, attrs) {

    private val binding: WidgetSelectableOutlinedImageButtonBinding by lazy(LazyThreadSafetyMode.NONE) {
        WidgetSelectableOutlinedImageButtonBinding.inflate(LayoutInflater.from(getContext()), this, true)
    }

    var label: String? = null

    var maxLines = 0

    var icon: Drawable? = null

    /* Whether the button can be unchecked or not */
    var allowUncheck = false

    var textSize: Float = 0f

    /* Whether wants all text to be CAPITALS */
    var allCaps: Boolean = false

    @ColorInt @Suppress("MagicNumber")
    var activeColor: Int = R.color.outlined_button_active

    var isChecked: Boolean = false
        private set

    var checkChangedListener: OnCheckChangedListener? = null

    init {
        // Reads each attribute by its index in the styleable array, falling back to the given
        // defaults; allCaps is read here before the label below uses it.
        attrs.getStyleable(getContext(), R.styleable.SelectableOutlinedImageButton) {
            label = getString(6)
            maxLines = getInt(5, 0)
            icon = getDrawable(4)
            activeColor = getInt(0, resources.getColor(R.color.outlined_button_active))
            allowUncheck = getBoolean(2, false)
            textSize = getDimension(3, 0f)
            allCaps = getBoolean(1, false)
        }

        icon?.let {
            binding.buttonIcon.setImageDrawable(it)
            binding.buttonIcon.visibility = View.VISIBLE
            // Starts with the inactive tint, matching the unchecked state set at the end of init.
            binding.buttonIcon.setColorFilter(resources.getColor(R.color.outlined_button_inactive))
        }

        label?.let {
            binding.buttonTitle.text = if (allCaps) {
                it.uppercase(Locale.getDefault())
            } else {
                it
            }
        }

        // Zero or negative values leave the title's own maxLines and text size untouched.
        if (maxLines > 0) {
            binding.buttonTitle.maxLines = maxLines
        }
        if (textSize > 0) {
            binding.buttonTitle.textSize = textSize
        }

        setColor(resources.getColor(R.color.outlined_button_inactive))
    }

    /**
     * The listener always receives the state after the toggle attempt, so when unchecking is not
     * allowed a checked button stays checked and the listener is told true again.
     */
    private fun toggleAndNotify(listener: OnCheckChangedListener) {
        // Side note =  The button state might change below, so use ! to indicate state change.
        setButtonState(!isChecked)
        listener.onCheckChanged(isChecked)
    }

    private fun setButtonState(isChecked: Boolean) {
        // Checking always succeeds, while unchecking is ignored unless allowUncheck is set,
        // leaving both state and color unchanged.
        if (isChecked) {
            this.isChecked = isChecked
            setColor(activeColor)
        } else if (allowUncheck) {
            this.isChecked = isChecked
            setColor(resources.getColor(R.color.outlined_button_inactive))
        }
    }

    private fun setColor(@ColorInt color: Int) {
        // Casts the container background to GradientDrawable so its stroke can be recolored; the
        // width dimension is truncated to whole pixels.
        val background = binding.buttonContainer.background as GradientDrawable
        background.setStroke(resources.getDimension(R.dimen.outlined_button_stroke_width).toInt(), color)
        binding.buttonIcon.setColorFilter(color)
        binding.buttonTitle.setTextColor(color)
    }

    /**
     * Sets the state directly, bypassing allowUncheck and without calling checkChangedListener.
     */
    fun setChecked(checked: Boolean) {
        isChecked = checked
        if (checked) {
            setColor(activeColor)
        } else {
            setColor(resources.getColor(R.color.outlined_button_inactive))
        }
    }

    interface OnCheckChangedListener {
        fun onCheckChanged(isChecked: Boolean)
    }

    /**
     * Clicks do nothing until this is called, because the click handler is only attached here;
     * calling it again replaces the handler.
     */
    fun setOnCheckedChangeListener(listener: OnCheckChangedListener) {
        checkChangedListener = listener
        binding.buttonContainer.setOnClickListener { toggleAndNotify(listener) }
    }

    /**
     * Applies allCaps the same way as for the label from the attributes, upper-casing with the
     * default locale.
     */
    fun setText(text: String) {
        binding.buttonTitle.text =  text.run {
            if (allCaps) {
                uppercase(Locale.getDefault())
            } else {
                this
            }
        }
    }
}
