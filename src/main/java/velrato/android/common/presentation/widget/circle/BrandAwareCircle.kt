/*
 * Draws a circle centred in the view whose diameter is the view's shorter side. It is filled with
 * the accent colour that injection provides when the view is built.
 */
package velrato.android.common.presentation.widget.circle

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.injection.CommonInjector
import javax.inject.Inject

/** A filled circle in the brand's accent color. */
class BrandAwareCircle(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    @Inject lateinit var accentColor: AccentColor

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        if (!isInEditMode) {
            CommonInjector.viewComponent(this).inject(this)
            paint.color = accentColor.resolveColor()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // For a 100 by 60 view the circle sits at (50, 30) with radius 30.
        canvas.drawCircle(width / 2f, height / 2f, minOf(width, height) / 2f, paint)
    }
}
