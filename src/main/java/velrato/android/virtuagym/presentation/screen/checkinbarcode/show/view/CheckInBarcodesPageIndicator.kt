/*
 * Draws one dot for each adapter page once attached to a pager with setViewPager. onDraw reads the
 * page count and current item from the pager on every draw. It redraws when a page is selected,
 * when the adapter's data changes, or when a colour or currentItem is set.
 */
package velrato.android.virtuagym.presentation.screen.checkinbarcode.show.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

/**
 * A row of dots under the barcode pager, one a page: the current page's dot is filled, the
 * others are rings.
 */
class CheckInBarcodesPageIndicator(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    var strokeColor: Int = 0xFF9E9E9E.toInt()
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Both colours start with the same value, so the selected dot differs only by being filled.
     */
    var fillColor: Int = 0xFF9E9E9E.toInt()
        set(value) {
            field = value
            invalidate()
        }

    private var pager: ViewPager? = null

    /** The page shown; setting it moves the pager. */
    var currentItem: Int
        get() = pager?.currentItem ?: 0
        set(value) {
            pager?.currentItem = value
            invalidate()
        }
    /**
     * Radius is 4 dp in pixels; the stroke below is 1 dp.
     */
    private val radius = 4 * resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { strokeWidth = resources.displayMetrics.density }

    fun setViewPager(viewPager: ViewPager) {
        pager = viewPager
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = invalidate()
        })
        // Only an adapter already set on the pager at this call gets the observer.
        viewPager.adapter?.registerDataSetObserver(object : android.database.DataSetObserver() {
            override fun onChanged() = invalidate()
        })
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val viewPager = pager ?: return
        val count = viewPager.adapter?.count ?: 0
        // With one page or none, nothing is drawn.
        if (count <= 1) return
        // Centres sit three radii apart and the row is centred. With 3 pages, a 300 px width and
        // density 2, the radius is 8, the gap 24, and the dots fall at x 126, 150 and 174.
        val gap = radius * 3
        val startX = (width - (count - 1) * gap) / 2f
        val y = height / 2f
        for (i in 0 until count) {
            val selected = i == viewPager.currentItem
            paint.style = if (selected) Paint.Style.FILL else Paint.Style.STROKE
            paint.color = if (selected) fillColor else strokeColor
            canvas.drawCircle(startX + i * gap, y, radius, paint)
        }
    }
}
