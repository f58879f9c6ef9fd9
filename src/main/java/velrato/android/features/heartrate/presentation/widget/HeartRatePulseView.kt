/*
 * Draws a pulse ripple driven by a coroutine. startRippleAnimation steps progress through each
 * beat in 16 ms frames, and onDraw turns progress into the outline's size and fade. onDraw draws
 * only while job is set. setHeartRate feeds the loop and setZone sets the color.
 */
package velrato.android.features.heartrate.presentation.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import velrato.android.features.heartrate.domain.model.HeartRateZone

/**
 * A ripple that beats with the heart rate: on every beat an outline in the zone's color grows
 * from the view's middle and fades out.
 */
class HeartRatePulseView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : View(context, attrs) {

    enum class PulseShape {
        CIRCLE,
        ROUNDED_RECTANGLE,
    }

    /**
     * Stroke style, so the ripple is an outline rather than a filled shape.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val rect = RectF()
    private var shape = PulseShape.CIRCLE
    private var heartRate = 0
    private var progress = 0f
    /**
     * Set while a loop is running; stopRippleAnimation clears it, which stops all drawing.
     */
    private var job: Job? = null

    fun setZone(zone: HeartRateZone) {
        paint.color = ContextCompat.getColor(context, zone.colorResId)
        invalidate()
    }

    fun setHeartRate(heartRate: Int) {
        // No redraw here; the loop reads the new rate when the next beat begins.
        this.heartRate = heartRate
    }

    /** Beats until stopped or until the scope ends; without a heart rate it waits for one. */
    fun startRippleAnimation(shape: PulseShape, scope: CoroutineScope) {
        this.shape = shape
        // Cancels any earlier loop, so only one runs at a time.
        job?.cancel()
        job = scope.launch {
            while (isActive) {
                if (heartRate <= 0) {
                    delay(FRAME_MILLIS)
                    continue
                }
                // At 120 bpm a beat is 500 ms, drawn as 32 frames with elapsed from 0 to 496 and
                // progress rising from 0 to 0.992. Time is counted in frame steps, not read from a
                // clock.
                val beatMillis = 60_000L / heartRate
                var elapsed = 0L
                while (elapsed < beatMillis && isActive) {
                    progress = elapsed.toFloat() / beatMillis
                    invalidate()
                    delay(FRAME_MILLIS)
                    elapsed += FRAME_MILLIS
                }
            }
        }
    }

    fun stopRippleAnimation() {
        job?.cancel()
        job = null
        progress = 0f
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (job == null) return
        // Fades as it grows: at progress 0.5 alpha is 127.
        paint.alpha = ((1f - progress) * 255).toInt()
        paint.strokeWidth = resources.displayMetrics.density * 2
        // At progress 0 the insets are half the size, so the outline starts as a point in the
        // middle; as progress nears 1 it reaches the edges.
        val insetX = width / 2f * (1f - progress)
        val insetY = height / 2f * (1f - progress)
        rect.set(insetX, insetY, width - insetX, height - insetY)
        when (shape) {
            PulseShape.CIRCLE -> canvas.drawOval(rect, paint)
            PulseShape.ROUNDED_RECTANGLE -> {
                val radius = resources.displayMetrics.density * 8
                canvas.drawRoundRect(rect, radius, radius, paint)
            }
        }
    }

    companion object {
        private const val FRAME_MILLIS = 16L
    }
}
