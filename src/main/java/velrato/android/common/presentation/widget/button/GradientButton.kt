/*
 * Plain button that draws a left-to-right two-color gradient with rounded corners when both
 * gradient colors come from XML, and starts with white text. setAsOutlined can later swap that
 * background for a rounded stroke in a given color resource and use the same color for the text.
 */
package velrato.android.common.presentation.widget.button

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.Button
import androidx.annotation.ColorRes
import velrato.android.common.extensions.UIExtensionsUtils
import velrato.android.features.common.R

class GradientButton(context: Context, attrs: AttributeSet) : Button(context, attrs) {

    var startColor: Int = 0
    var endColor: Int = 0

    private fun setBackgroundOutline(color: Int) {
        val backgroundDrawable = GradientDrawable()
        backgroundDrawable.cornerRadius = resources.getDimension(R.dimen.button_corner_radius)
        // No fill color is set on this drawable, so only the rounded stroke is drawn.
        backgroundDrawable.setStroke(resources.getDimension(R.dimen.button_stroke_width).toInt(), color)

        background = backgroundDrawable
    }

    fun setAsOutlined(@ColorRes colorResId: Int) {
        val color = resources.getColor(colorResId)

        setTextColor(color)
        setBackgroundOutline(color)
    }

    init {
        UIExtensionsUtils.withStyleable(attrs, this.context, R.styleable.GradientButton) {
            val startColor = getColor(R.styleable.GradientButton_startColor, 0)
            val endColor = getColor(R.styleable.GradientButton_endColor, 0)

            this@GradientButton.startColor = startColor
            this@GradientButton.endColor = endColor
        }

        // A value of 0 (fully transparent black) counts as unset; if either color is missing, the
        // button keeps its default background.
        if (startColor != 0 && endColor != 0) {
            // The ARGB value is formatted as 8 hex digits with a leading zero pad, e.g. 0xFF00FF00 becomes
            // "ff00ff00"; parseColor then reads it back as an 8-digit ARGB value.
            val startColorPercentage = "%08x".format(startColor)
            val startColorHex = "#$startColorPercentage"
            val endColorPercentage = "%08x".format(endColor)
            val endColorHex = "#$endColorPercentage"

            val backgroundDrawable = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                    intArrayOf(Color.parseColor(startColorHex), Color.parseColor(endColorHex)))
            backgroundDrawable.cornerRadius = resources.getDimension(R.dimen.button_corner_radius)

            background = backgroundDrawable
        }

        // This is set after the background in both cases; setAsOutlined overrides it later.
        setTextColor(Color.WHITE)
    }
}
