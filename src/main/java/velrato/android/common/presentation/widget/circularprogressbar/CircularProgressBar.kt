/*
 * Draws a progress ring, optionally with a centered percentage label, and animates it between
 * values. Progress is kept only as sweepAngle in degrees. setProgress runs a ValueAnimator whose
 * updates write that angle and invalidate the view, and onDraw paints whatever angle is current.
 */
package velrato.android.common.presentation.widget.circularprogressbar

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.SweepGradient
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.Interpolator
import androidx.core.animation.doOnCancel
import androidx.core.animation.doOnEnd
import velrato.android.common.extensions.getStyleable
import velrato.android.features.common.CommonResources
import kotlin.math.min

class CircularProgressBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet
) : View(context, attrs) {

    /**
     * When strictly between 0 and 1, it overrides strokeWidth as a fraction of the view width,
     * e.g. 0.1 on a 300 px wide view gives a 30 px stroke.
     */
    var widthFraction: Float = 0F
    private var viewWidth: Int = 0
    private var viewHeight: Int = 0
    private var showText = false
    private var roundCap = false

    private var animator: ValueAnimator? = null

    var sweepAngle: Float = 0F
    val startAngle: Float = -90F
    val fullAngle: Float = 360F
    val maxProgress: Int = 100
    var strokeWidth = 20F
    var animationDuration: Long = 400L
    var gradientColors: IntArray = IntArray(0)

    var color = Color.WHITE
    var textColor = Color.WHITE

    var interpolator: Interpolator = DecelerateInterpolator()

    init {
        attrs.getStyleable(this.context, CommonResources.styleable.attrSetSix) {
            strokeWidth = getDimension(5, 20F)
            widthFraction = getFloat(6, 0F)
            animationDuration = getInt(0, 400).toLong()
            showText = getBoolean(4, false)
            roundCap = getBoolean(3, false)
            color = getColor(2, Color.WHITE)
            textColor = getColor(7, Color.WHITE)
            // Maps the 0..100 scale to degrees, so an initial value of 25 gives 90 degrees.
            sweepAngle = fullAngle / maxProgress * getFloat(1, 0F)
        }
    }

    @JvmOverloads
    fun setProgress(progress: Float, onEndAction: () -> Unit = {}) {
        // The replacement animation starts from the cancel callback, so it begins at whatever
        // angle the cancelled one reached.
        if (animator?.isRunning == true) {
            animator?.doOnCancel { startAnimator(progress, delay = 0, onEndAction) }
            animator?.cancel()
        } else {
            startAnimator(progress, delay = 0, onEndAction)
        }
    }

    private fun startAnimator(progress: Float, delay: Long, onEndAction: () -> Unit) {
        // Zero progress empties the arc at once instead of animating it down from its current
        // angle.
        if (progress == 0F) {
            sweepAngle = 0F
        }

        val sweepAngleNew = fullAngle / maxProgress * progress
        ValueAnimator.ofFloat(sweepAngle, sweepAngleNew).apply {
            duration = animationDuration
            startDelay = delay
            interpolator = this@CircularProgressBar.interpolator
            addUpdateListener { valueAnimator ->
                sweepAngle = valueAnimator.animatedValue as Float
                invalidate()
            }
            doOnEnd {
                onEndAction()
            }
            animator = this
            start()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        viewWidth = width
        viewHeight = height
        var strokeWidth = strokeWidth
        if (widthFraction > 0 && widthFraction < 1) {
            strokeWidth = widthFraction * width
        }
        val min = min(viewHeight, viewWidth)
        // The arc fits the largest square at the top-left, inset by half the stroke because the
        // stroke is centered on the path.
        val rectF = RectF(strokeWidth / 2, strokeWidth / 2, min - strokeWidth / 2, min - strokeWidth / 2)
        if (gradientColors.isNotEmpty()) {
            paint.shader = SweepGradient(0.5F * width, 0.5F * height, gradientColors, null)
        } else {
            paint.color = color
        }
        paint.strokeWidth = strokeWidth
        paint.isAntiAlias = true
        paint.strokeCap = if (roundCap) Paint.Cap.ROUND else Paint.Cap.BUTT
        paint.style = Paint.Style.STROKE
        canvas.drawArc(rectF, startAngle, sweepAngle, false, paint)

        if (showText) {
            // The text size is scaled so that the widest label fits inside the ring.
            paint.textSize = min.toFloat()
            // Measured at size min, "100 %" is scaled linearly to the inner diameter min - 2 *
            // strokeWidth: with min 200, stroke 20 and a measured width of 400, the size becomes
            // 160 * 200 / 400 = 80.
            val textSize = (min - 2 * strokeWidth) * min / paint.measureText("$maxProgress %")
            paint.textSize = textSize
            paint.textAlign = Paint.Align.CENTER
            paint.strokeWidth = 0F
            paint.color = textColor
            val x = canvas.width * 0.5F
            val y = canvas.height * 0.5F - (paint.descent() + paint.ascent()) * 0.5F
            // Converts degrees back to whole percent, e.g. 180 * 100 / 360 = 50, drawn as "50 %".
            canvas.drawText("${(sweepAngle * maxProgress / fullAngle).toInt()} %", x, y, paint)
        }
    }

    fun setGradient(colors: IntArray) {
        if (colors.size > 1) {
            gradientColors = colors
            // Repeating the first color at the end closes the sweep gradient without a seam at
            // 0/360 degrees; arrays of fewer than two colors are ignored.
            gradientColors += colors.first()
        }
    }

    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
}
