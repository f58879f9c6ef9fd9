package velrato.android.common.presentation.widget.text

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.TypefaceSpan

/**
 * A span use to styling differently a piece of text.
 */
public class CustomTypefaceSpan(private val typeface: Typeface) :
    TypefaceSpan(null as String?) {
    public override fun updateDrawState(ds: TextPaint) {
        applyTypeface(ds, typeface)
    }

    public override fun updateMeasureState(paint: TextPaint) {
        applyTypeface(paint, typeface)
    }

    public companion object {
        /** Applies the typeface to the paint, faking bold and italic styles the typeface lacks. */
        private fun applyTypeface(paint: Paint, newTypeface: Typeface) {
            val oldStyle = paint.typeface?.style ?: 0
            // These are the style bits the old paint had but the new typeface lacks. For example,
            // old BOLD|ITALIC (3) with new BOLD (1) gives 2, so only italic is faked.
            val fake = oldStyle and newTypeface.style.inv()

            if (fake and Typeface.BOLD != 0) {
                paint.isFakeBoldText = true
            }

            if (fake and Typeface.ITALIC != 0) {
                // Negative skew slants glyphs to the right, which mimics italic.
                paint.textSkewX = -0.25f
            }

            paint.typeface = newTypeface
        }
    }
}
