/*
 * Draws a heart-rate curve as one smoothed, filled line on a white background, with no legend, no
 * description, no x axis and both y axes disabled. The constructor builds the single data set,
 * injects user details, and sets the axis bounds and a custom axis renderer. setGraphEntries then
 * feeds new values into that same data set and rebuilds the chart data, while the colour setters
 * restyle it in place. The inner renderer replaces evenly spaced axis values with three fixed
 * lines: near the top, at zoneBoundary and near the bottom.
 */
package velrato.android.ui.activity.presentation.widget.heartrategraph

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Path
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.renderer.LineChartRenderer
import com.github.mikephil.charting.renderer.YAxisRenderer
import com.github.mikephil.charting.utils.ColorTemplate
import com.github.mikephil.charting.utils.Transformer
import com.github.mikephil.charting.utils.ViewPortHandler
import velrato.android.common.domain.UserDetails
import velrato.android.ui.activity.R
import velrato.android.common.presentation.widget.graph.GraphEntry
import velrato.android.ui.activity.injection.InjectorActivityUI
import javax.inject.Inject

class HeartRateLineGraph(context: Context, attrs: AttributeSet) : LineChart(context, attrs) {

    @Inject
    lateinit var userDetails: UserDetails

    /**
     * The only data set the chart shows; setGraphEntries replaces its values and the colour
     * setters style it in place.
     */
    private val dataSet: LineDataSet

    /**
     * Value-axis position of the middle line drawn by ZoneYAxisRenderer; it is read whenever the
     * renderer computes axis values, not stored in the axis.
     */
    var zoneBoundary: Float = 0f

    init {
        // Values are plotted against the right axis as a horizontal Bezier curve with no dots,
        // value labels or highlight lines, filled below the line.
        dataSet = LineDataSet(ArrayList<Entry>(), null).apply {
            setDrawValues(false)
            setDrawHighlightIndicators(false)
            axisDependency = YAxis.AxisDependency.RIGHT
            setDrawCircles(false)
            setDrawCircleHole(false)
            cubicIntensity = 0.4F
            mode = LineDataSet.Mode.HORIZONTAL_BEZIER
            lineWidth = 1.2f
            fillAlpha = 20
            setDrawFilled(true)
        }

        // Injection has to run before the axis setup below, because the left axis maximum reads
        // userDetails.
        InjectorActivityUI.fromView(this).inject(this)

        // A plain LineChartRenderer bound to this chart's animator and view-port handler replaces
        // the default renderer.
        renderer = LineChartRenderer(this, animator, mViewPortHandler)

        setBackgroundColor(Color.WHITE)
        description = null
        legend.isEnabled = false
        xAxis.isEnabled = false
        setDrawGridBackground(false)
        setDrawBorders(false)
        axisRight.isEnabled = false
        axisLeft.isEnabled = false

        // With no minimum offset the plot area reaches the view edges; mInfoPaint styles the
        // chart's built-in text shown when there is no data.
        minOffset = 0F
        mInfoPaint.textSize = resources.getDimensionPixelSize(R.dimen.extra_small_text_size).toFloat()
        mInfoPaint.color = ContextCompat.getColor(context, velrato.android.common.R.color.gray_darker)
        with(axisLeft) {
            setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART)
            xOffset = 8f
            disableGridDashedLine()
            gridColor = resources.getColor(velrato.android.common.R.color.gray_light)
            setTextColor(context.resources.getColor(velrato.android.common.R.color.gray_darker))
            textSize = resources.getDimensionPixelSize(R.dimen.extra_small_text_size).toFloat()

            // Starting bounds run from 60 up to the user's maximum heart rate; setGraphEntries
            // overwrites them on both axes.
            axisMinimum = 60F
            axisMaximum = userDetails.getMaxHeartRate().toFloat()

            // Inside with, this is the left axis, so the renderer installed for the right axis
            // gets the left axis object together with the right-axis transformer.
            setRendererRightYAxis(
                ZoneYAxisRenderer(
                    viewPortHandler,
                    this,
                    this@HeartRateLineGraph.getTransformer(YAxis.AxisDependency.RIGHT)
                )
            )
        }
    }

    /**
     * Shows the entries against their times, the first at x = 0 in seconds, between [minValue]
     * and [maxValue] on the value axis.
     */
    fun setGraphEntries(entries: List<GraphEntry>, minValue: Int, maxValue: Int) {
        // Timestamps become seconds since the first entry: entries 0, 30 000 and 95 000 ms after
        // the first map to x = 0, 30 and 95. An empty list gives start 0 and no values.
        val start = entries.firstOrNull()?.timestamp?.getMillis() ?: 0L
        dataSet.values = entries.map { Entry((it.timestamp.getMillis() - start) / 1000f, it.value) }
        for (axis in listOf(axisLeft, axisRight)) {
            axis.axisMinimum = minValue.toFloat()
            axis.axisMaximum = maxValue.toFloat()
        }
        // A new LineData wraps the refreshed data set so the chart recalculates its ranges;
        // invalidate then requests the redraw.
        data = LineData(dataSet)
        invalidate()
    }

    fun setFillColor(color: Int) {
        // The fill runs from the colour at alpha 100 of 255 at the top of the filled area to fully
        // transparent at the bottom.
        val gradientColors = intArrayOf(
            ColorTemplate.colorWithAlpha(color, 100),
            Color.TRANSPARENT
        )
        val gradientDrawable = GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            gradientColors
        )
        dataSet.fillDrawable = gradientDrawable
    }

    fun setLineColor(color: Int) {
        dataSet.color = color
    }

    fun setPointColor(color: Int) {
        dataSet.setCircleColor(color)
    }

    /**
     * Axis renderer that places labels and lines at only three values, taken from the right axis
     * bounds and zoneBoundary.
     */
    private inner class ZoneYAxisRenderer(
        viewPortHandler: ViewPortHandler?,
        yAxis: YAxis?,
        transformer: Transformer?
    ) : YAxisRenderer(viewPortHandler, yAxis, transformer) {

        /**
         * The min and max passed in are ignored. With right axis bounds 60 to 190 and zoneBoundary
         * 150, the entries are 189, 150 and 61, from top to bottom, labelled with no decimals. The
         * array is written to mYAxis, which here is the left axis object.
         */
        override fun computeAxisValues(min: Float, max: Float) {
            val entries = mutableListOf<Float>()
            val firstEntry = axisRight.axisMinimum + 1f
            val lastEntry = axisRight.axisMaximum - 1f
            val forlagEntry = zoneBoundary
            entries.add(lastEntry)
            entries.add(forlagEntry)
            entries.add(firstEntry)

            mYAxis.mEntries = entries.toFloatArray()
            mYAxis.mEntryCount = mYAxis.mEntries.size
            mYAxis.mDecimals = 0
        }

        override fun renderAxisLine(c: Canvas) {
            // Lines use the axis grid colour, width and dash effect rather than the axis-line
            // settings.
            mGridPaint.color = mYAxis.gridColor
            mGridPaint.strokeWidth = mYAxis.gridLineWidth
            mGridPaint.pathEffect = mYAxis.gridDashPathEffect

            // One horizontal line per axis entry, from the left content offset to the full view
            // width. Only the y of pts is converted, and the path is reset after each draw so
            // every line is drawn on its own.
            val line = Path()
            val chartWidth = width
            val pts = FloatArray(2)
            var i = 0
            val count = mYAxis.mEntryCount
            while (i < count) {
                pts[1] = mYAxis.mEntries[i]
                mTrans.pointValuesToPixel(pts)
                line.moveTo(mViewPortHandler.offsetLeft(), pts[1])
                line.lineTo(chartWidth.toFloat(), pts[1])
                c.drawPath(line, mGridPaint)
                line.reset()
                i++
            }
        }
    }
}
