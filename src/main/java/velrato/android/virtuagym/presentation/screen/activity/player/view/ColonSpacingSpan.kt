/*
 * Replacement span that keeps the text's measured width but draws it shifted upward by half the
 * gap between the tops of the glyph bounds of ':' and '0'.
 */
package velrato.android.virtuagym.presentation.screen.activity.player.view

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.text.style.ReplacementSpan
import kotlin.math.abs
import kotlin.math.ceil

class ColonSpacingSpan : ReplacementSpan() {
    override fun getSize(
        paint: Paint, text: CharSequence?, start: Int, end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        // The width is the measured text width rounded to the nearest whole pixel.
        return Math.rint(paint.measureText(text, start, end).toDouble()).toFloat().toInt()
    }

    override fun draw(
        canvas: Canvas, text: CharSequence, start: Int, end: Int,
        x1: Float, top: Int, y: Int, bottom: Int, paint: Paint
    ) {
        val zeroRect = Rect()
        paint.getTextBounds("0", 0, 1, zeroRect)
        val colonRect = Rect()
        paint.getTextBounds(":", 0, 1, colonRect)
        // Example: a '0' top of -20 and a ':' top of -14 give delta 6, so the baseline rises by 3
        // and then moves down by colonRect.bottom.
        val deltaHeight = abs(abs(colonRect.top) - abs(zeroRect.top))
        canvas.drawText(
            text, start, end, x1, (y - ceil((deltaHeight / 2f).toDouble()).toFloat()).toFloat() + colonRect.bottom,
            paint
        )
    }
}
