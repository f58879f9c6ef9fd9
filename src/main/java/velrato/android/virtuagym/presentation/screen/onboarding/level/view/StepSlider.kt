/*
 * A Material slider with a thumb tinted in the injected primary color. It draws round tick dots
 * under the track, then a white dot on top of the thumb.
 */
package velrato.android.virtuagym.presentation.screen.onboarding.level.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import com.google.android.material.slider.Slider
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.extensions.getStyleable
import velrato.android.virtuagym.data.injection.Injector
import velrato.virtuagym.client.android.R
import javax.inject.Inject

class StepSlider(context: Context, attrs: AttributeSet) : Slider(context, attrs) {
    @Inject
    lateinit var primaryColor: PrimaryColor

    private val tickPaint: Paint = Paint()
    private val thumbPaint: Paint = Paint()
    private var points = floatArrayOf()

    init {
        // This must run first because primaryColor is lateinit and is read on the next line.
        Injector.getViewComponent(this).inject(this)

        thumbTintList = ColorStateList.valueOf(primaryColor.resolveColor())
        thumbPaint.setStyle(Paint.Style.FILL)
        thumbPaint.setStrokeCap(Paint.Cap.ROUND)
        thumbPaint.setStrokeWidth(thumbRadius * 0.5f)
        thumbPaint.setColor(Color.WHITE)

        tickPaint.setStyle(Paint.Style.STROKE)
        tickPaint.setStrokeCap(Paint.Cap.ROUND)
        // With round caps, each drawn point becomes a dot of this diameter.
        tickPaint.setStrokeWidth(1.5f * thumbRadius)

        attrs.getStyleable(context, R.styleable.StepSlider) {
            tickPaint.setColor(getInt(0, 0))
        }
    }

    override fun onDraw(canvas: Canvas) {
        // Draw one tick per step along the track, then the inner dot on the thumb
        val numberOfPoints = Math.min(((valueTo - valueFrom) / stepSize + 1).toInt(), trackWidth / (trackHeight * 2) + 1)
        // The array is reallocated only when the tick count changes, not on every frame.
        if (points.size == 0 || points.size != numberOfPoints * 2) {
            points = FloatArray(numberOfPoints * 2)
        }

        val pointWidth = trackWidth.toFloat() / (numberOfPoints - 1)
        val yPoint = (height / 2f)
        for (i in 0 until numberOfPoints * 2 step 2) {
            points[i] = trackSidePadding + (i / 2) * pointWidth
            points[i + 1] = yPoint
        }
        canvas.drawPoints(points, 0, points.size, tickPaint)

        super.onDraw(canvas)
        // The dot's radius is the thumb paint's stroke width, which is half the thumb radius. With
        // valueTo 4 and a 600 px track, value 2 lands at padding plus 300.
        val xPoint = trackSidePadding + value * (trackWidth / valueTo)
        canvas.drawCircle(xPoint, yPoint, thumbPaint.strokeWidth, thumbPaint)
    }
}
