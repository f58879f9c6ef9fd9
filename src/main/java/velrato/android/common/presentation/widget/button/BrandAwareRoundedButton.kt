/*
 * Rounded material button with one of two looks chosen at construction from XML attributes. The
 * outlined look has a stroke whose width depends on text size; the filled look hands the accent
 * color to a shared posting helper. Attributes are read first, the accent color is injected next,
 * and only then is a style applied, because both styles can read the injected field.
 */
package velrato.android.common.presentation.widget.button

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import com.google.android.material.button.MaterialButton
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.extensions.UIExtensionsUtils
import velrato.android.common.injection.CommonInjector
import velrato.android.features.common.R
import javax.inject.Inject

class BrandAwareRoundedButton(context: Context, attrs: AttributeSet) : MaterialButton(context, attrs) {

    @Inject lateinit var accentColor: AccentColor

    /**
     * When true, will set the text color and stroke color based on the app-wide accent color. Default: true
     */
    var useAccentColor = true
    var buttonBackgroundColor: Int = 0
    var customStrokeColor: Int = 0

    var originalText: String = ""

    var outlined = false

    init {
        UIExtensionsUtils.withStyleable(attrs, this.context, R.styleable.BrandAwareRoundedButton) {
            outlined = getBoolean(R.styleable.BrandAwareRoundedButton_outlined, false)
            useAccentColor = getBoolean(R.styleable.BrandAwareRoundedButton_useAccentColor, true)
            customStrokeColor = getColor(R.styleable.BrandAwareRoundedButton_strokeColor, 0)
            // -1 marks an absent attribute and is replaced by the white color resource; opaque
            // white given in XML is also -1 as an int and takes the same path.
            buttonBackgroundColor = getColor(R.styleable.BrandAwareRoundedButton_backgroundColor, -1)

            if (buttonBackgroundColor == -1) {
                buttonBackgroundColor = ContextCompat.getColor(this@BrandAwareRoundedButton.context, R.color.WHITE)
            }
        }

        originalText = text.toString()

        if (!isInEditMode) {
            CommonInjector.viewComponent(this).inject(this)
        }

        if (outlined) {
            applyOutlinedStyle()
        } else {
            applyAccentTint()
        }
    }

    fun applyAccentTint() {
        if (useAccentColor) {
            UIExtensionsUtils.postButtonWithValue(this, accentColor.resolveColor())
        }
    }

    fun applyOutlinedStyle() {
        isEnabled = true

        // textSize and the dimension are both in pixels; a text size exactly equal to
        // font_size_big still gets the small-text stroke width because the test is <=.
        val strokeWidthRes = if (textSize <= resources.getDimensionPixelSize(R.dimen.font_size_big)) {
            R.dimen.button_stroke_width_small_text
        } else {
            R.dimen.button_stroke_width
        }

        strokeWidth = resources.getDimension(strokeWidthRes).toInt()

        ViewCompat.setBackgroundTintList(this, ColorStateList.valueOf(buttonBackgroundColor))

        if (useAccentColor) {
            setTextColor(accentColor.resolveColor())
            setStrokeColor(ColorStateList.valueOf(accentColor.resolveColor()))
        }

        // This runs after the accent stroke, so a non-zero custom stroke color wins over the
        // accent; 0 means no custom color was given.
        if (customStrokeColor != 0) {
            setStrokeColor(ColorStateList.valueOf(customStrokeColor))
        }
    }
}
