/*
 * Builds a chip that uses either the primary or the accent colour, chosen by an XML attribute. It
 * switches between a default look and a selected look, and callers call `applySelectedStyle` or
 * `applyDefaultStyle` as selection changes. With FILLED, both looks show brand-coloured text and
 * stroke, and only the selected look adds a faint brand background. With OUTLINE, the default look
 * is neutral text and stroke on white, and the selected look has brand text and stroke on white.
 */
package velrato.android.common.presentation.widget.chip

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.google.android.material.chip.Chip
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.extensions.getStyleable
import velrato.android.common.extensions.getUsePrimaryColor
import velrato.android.common.injection.CommonInjector
import velrato.android.features.common.R
import javax.inject.Inject

class BrandAwareOutlinedChip(
    context: Context,
    attrs: AttributeSet,
) : Chip(
    context, attrs
) {

    @Inject
    lateinit var accentColor: AccentColor

    @Inject
    lateinit var primaryColor: PrimaryColor

    private val usePrimaryColor: Boolean

    /**
     * Changing this after init does not restyle the chip until one of the apply methods is called.
     */
    var activeStateStyle = ActiveStateStyle.FILLED

    init {
        CommonInjector.viewComponent(this).inject(this)
        usePrimaryColor = getContext().getUsePrimaryColor(attrs)

        attrs.getStyleable(getContext(), R.styleable.BrandAwareOutlinedChip) {
            // Reads the styleable's first attribute as an index into the enum: 0 is FILLED (also
            // the default when the attribute is absent) and 1 is OUTLINE. Any other value throws
            // `ArrayIndexOutOfBoundsException`.
            activeStateStyle = ActiveStateStyle.values()[getInteger(0, 0)]
        }

        // Must come after the style is read, because the default look depends on it.
        applyDefaultStyle()
    }

    /**
     * The colour is resolved on every call, so a brand change shows the next time a style is
     * applied.
     */
    private fun getSelectedColor(): Int {
        return when {
            usePrimaryColor -> primaryColor.resolveColor()
            else -> accentColor.resolveColor()
        }
    }

    fun setChipText(@StringRes textId: Int) {
        setChipText(resources.getString(textId))
    }

    fun setChipText(string: String) {
        // Texts shorter than four characters get a space on each side.
        text = when {
            // For example, "ABC" becomes " ABC ", while "ABCD" stays as it is.
            string.length < 4 -> " $string "
            else -> string
        }
    }

    fun applySelectedStyle() {
        val selectedColor = getSelectedColor()

        if (activeStateStyle == ActiveStateStyle.FILLED) {
            val colorDrawable = ColorDrawable(selectedColor)
            // For an opaque colour this gives alpha 50 of 255, the same faint fill as
            // `BrandAwareChip`.
            colorDrawable.alpha = 50
            chipBackgroundColor = ColorStateList.valueOf(colorDrawable.color)
        } else {
            chipBackgroundColor = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.white))
        }

        setTextColor(selectedColor)
        chipStrokeColor = ColorStateList.valueOf(selectedColor)
    }

    fun applyDefaultStyle() {
        chipBackgroundColor = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.white))

        if (activeStateStyle == ActiveStateStyle.FILLED) {
            val selectedColor = getSelectedColor()
            setTextColor(selectedColor)
            chipStrokeColor = ColorStateList.valueOf(selectedColor)
        } else {
            val neutralColor = ContextCompat.getColor(context, R.color.outlined_button_inactive)
            setTextColor(neutralColor)
            chipStrokeColor = ColorStateList.valueOf(neutralColor)
        }
    }

    enum class ActiveStateStyle {
        FILLED,
        OUTLINE
    }
}
