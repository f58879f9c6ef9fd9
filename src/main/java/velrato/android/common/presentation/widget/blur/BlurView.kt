package velrato.android.common.presentation.widget.blur

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * Veils what lies behind it, as under a Pro overlay. No blur is computed: the view paints its
 * fallback colour, more opaque the larger the blur radius, so the content behind can't be read.
 */
class BlurView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    var blurRadius: Float = 10f
        @JvmName("blurRadiusValue") set(value) {
            field = value
            invalidate()
        }

    /** The same as setting [blurRadius]. */
    fun setBlurRadius(radius: Float) {
        blurRadius = radius
    }

    private var fallbackColor: Int = Color.WHITE

    init {
        setWillNotDraw(false)
    }

    fun setFallbackErrorColor(color: Int) {
        fallbackColor = color
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // A radius of 25 or more hides the content fully; smaller radii let some of it through.
        val alpha = (155 + 100 * (blurRadius / 25f).coerceIn(0f, 1f)).toInt()
        canvas.drawColor(Color.argb(alpha, Color.red(fallbackColor), Color.green(fallbackColor), Color.blue(fallbackColor)))
    }
}
