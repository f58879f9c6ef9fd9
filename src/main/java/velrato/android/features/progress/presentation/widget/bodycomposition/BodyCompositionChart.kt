/*
 * Draws a pie chart from a list of slice items and forwards slice selection to a listener.
 * bindData builds the data set through PieChartDataSet, keeps it in pieDataSet for the dataSet
 * override, applies it and may animate it. init installs a renderer with a trimmed extras pass,
 * and setListener wraps the caller's listener.
 */
package velrato.android.features.progress.presentation.widget.bodycomposition

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.github.mikephil.charting.renderer.PieChartRenderer

class BodyCompositionChart(
    context: Context,
    attrs: AttributeSet,
) : BodyCompositionPieChart(context, attrs) {

    var pieDataSet: PieDataSet? = null

    /**
     * Throws a NullPointerException if read before bindData has set pieDataSet.
     */
    override val dataSet: PieDataSet
        get() = pieDataSet!!

    fun bindData(chartData: List<PieChartItem>, animate: Boolean) {
        val data = PieData(PieChartDataSet.createDataSet(chartData, null).also {
            pieDataSet = it
        })
        setData(data)
        invalidate()

        if (animate) {
            animateY(800, Easing.EaseInOutQuad)
            // This 0-to-1 animator's values are ignored; it only forces a redraw on every frame
            // for its first 400 ms.
            ValueAnimator.ofFloat(0f, 1f).apply {
                duration = 400
                addUpdateListener {
                    invalidate()
                }
                start()
            }
        }
    }

    override fun init() {
        super.init()
        // Assigned after super.init so that this renderer, not the stock one, is the one kept.
        renderer = object : PieChartRenderer(this, animator, viewPortHandler) {
            // Draws only the hole, the cached chart bitmap and the center text.
            override fun drawExtras(c: Canvas) {
                drawHole(c)
                mDrawBitmap?.get()?.let { c.drawBitmap(it, 0F, 0F, null) }
                drawCenterText(c)
            }
        }
    }

    fun setListener(listener: BodyCompositionChartListener) {
        setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onNothingSelected() {
                listener.onNothingSelected()
            }

            override fun onValueSelected(value: Entry, selectedItem: Highlight) {
                // The marker position is assumed non-null; a null result throws here.
                listener.onValueSelected(selectedItem, getMarkerPosition(selectedItem)!!)
            }
        })
    }
}
