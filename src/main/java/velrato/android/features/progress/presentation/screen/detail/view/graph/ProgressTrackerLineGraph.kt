/*
 * Draws progress values as a smoothed, filled line chart on MPAndroidChart's LineChart, with
 * values on the right axis and the x axis hidden. setGraphEntries turns each day entry into a
 * point whose x is the number of days after the first entry, then sets padded axis ranges. The
 * colour setters all change the one shared dataSet. The custom Renderer replaces the usual point
 * drawing so that each data set marks only its last visible entry, using bitmaps cached per data
 * set. ChartEntryDataSet.findNearestEntry maps a touch pixel back to an entry, and setListener
 * passes chart gestures to a GraphListener.
 */
package velrato.android.features.progress.presentation.screen.detail.view.graph

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet

import androidx.core.content.ContextCompat

import com.github.mikephil.charting.animation.ChartAnimator
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider
import com.github.mikephil.charting.interfaces.datasets.IDataSet
import com.github.mikephil.charting.renderer.LineChartRenderer
import com.github.mikephil.charting.utils.ColorTemplate
import com.github.mikephil.charting.utils.ViewPortHandler

import velrato.androd.features.progress.R
import velrato.android.common.presentation.widget.graph.ChartYAxisDurationFormatter
import velrato.android.common.presentation.widget.graph.GraphDayEntries
import velrato.android.common.presentation.widget.graph.TimeFrame

import java.util.Collections

import kotlin.math.abs
import kotlin.math.roundToInt

class ProgressTrackerLineGraph(context: Context, attrs: AttributeSet) : LineChart(context, attrs) {

    // Line data set that can look up the entry nearest to a pixel x position.
    inner class ChartEntryDataSet : LineDataSet(ArrayList(), null) {

        /**
         * Returns null when the set is empty, because right starts at -1 and the loop never runs.
         */
        fun findNearestEntry(targetX: Float): Entry? {
            // Map the pixel position against the right axis.
            val points = floatArrayOf(targetX, 0F).apply {
                // getTransformer here is the chart's, and the right axis matches the
                // axisDependency given to dataSet below.
                getTransformer(YAxis.AxisDependency.RIGHT).pixelsToValue(this)
            }

            // Binary search over the values for the entry closest to the target x.
            var left = 0
            // The search relies on values being sorted by x in ascending order.
            var right = values.size - 1
            var bestDistance = Integer.MAX_VALUE

            var bestEntry: Entry? = null

            // The target is rounded but entry x values are truncated, so distances are compared in
            // whole days. Example: with x values 0, 3 and 7 and a target of 5.6 (rounded to 6),
            // the search checks 3 (distance 3), then 7 (distance 1), and returns the entry at 7.
            val targetXInt = points[0].roundToInt()

            while (left <= right) {
                val middle = (left + right).div(2)
                val entry = values[middle]
                val entryXInt = entry.x.toInt()
                val distance = abs(targetXInt - entryXInt)
                if (distance < bestDistance) {
                    bestEntry = entry
                    bestDistance = distance
                }

                // The closest entry seen so far is kept, because the loop can end on a neighbour
                // that is farther away.
                if (targetXInt < entryXInt) {
                    // Go left.
                    right = middle - 1
                } else if (targetXInt > entryXInt) {
                    // Go right.
                    left = middle + 1
                } else {
                    // Numerically equal, no need to keep searching.
                    break
                }
            }

            return bestEntry
        }
    }

    inner class Renderer(
        chart: LineDataProvider?,
        animator: ChartAnimator?,
        viewPortHandler: ViewPortHandler?
    ) : LineChartRenderer(chart, animator, viewPortHandler) {

        /**
         * One cache per data set, kept for as long as this renderer exists.
         */
        private val dataSetImageCaches = HashMap<IDataSet<*>, DataSetImageCache>()

        inner class DataSetImageCache {
            val path = Path()
            var bitmaps: Array<Bitmap?>? = null
        }

        private val pointBuffer = FloatArray(2)

        /**
         * Replaces the base drawing of every point with a single cached bitmap for each data set.
         */
        override fun drawCircles(c: Canvas) {
            mRenderPaint.style = Paint.Style.FILL

            val phaseY = mAnimator.phaseY

            pointBuffer[0] = 0F
            pointBuffer[1] = 0F

            // Circle settings and colours are read from each data set in turn, and mRenderPaint is
            // left set to the last colour drawn.
            val dataSets = mChart.lineData.dataSets

            val dataSetCount = dataSets.size

            for (i in 0 until dataSetCount) {
                val dataSet = dataSets[i]

                if (!dataSet.isVisible) continue
                if (!dataSet.isDrawCirclesEnabled) continue

                val entryCount = dataSet.entryCount
                if (entryCount == 0) continue

                mCirclePaintInner.color = dataSet.circleHoleColor

                val trans = mChart.getTransformer(dataSet.axisDependency)

                // Works out the range of entry indices currently visible for this data set.
                mXBounds[mChart] = dataSet

                val circleRadius = dataSet.circleRadius
                val circleHoleRadius = dataSet.circleHoleRadius

                val drawCircleHole = dataSet.isDrawCircleHoleEnabled
                        && circleHoleRadius < circleRadius
                        && circleHoleRadius > 0

                // A transparent hole is cut out of the circle path instead of being painted over.
                val drawTransparentCircleHole = drawCircleHole
                        && dataSet.circleHoleColor == ColorTemplate.COLOR_NONE

                var cache = dataSetImageCaches[dataSet]

                if (null == cache) {
                    cache = DataSetImageCache()
                    dataSetImageCaches[dataSet] = cache
                }

                val colorCount = dataSet.circleColorCount

                val bitmaps = cache.bitmaps

                // Bitmaps are rebuilt only when the colour count changes, so a change of radius or
                // colour with the same count keeps the old images.
                if (bitmaps == null || bitmaps.size != colorCount) {
                    cache.bitmaps = arrayOfNulls(colorCount)

                    for (j in 0 until colorCount) {
                        // The circle is centred at (radius, radius), so the extra 0.1 in 2.1
                        // leaves a small margin; a radius of 10 px gives a 21 px bitmap.
                        val diameter = (circleRadius * 2.1).toInt()
                        val bitmap = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_4444)
                        val canvas = Canvas(bitmap)
                        cache.bitmaps!![j] = bitmap
                        mRenderPaint.color = dataSet.getCircleColor(j)
                        if (drawTransparentCircleHole) {
                            cache.path.run {
                                reset()
                                addCircle(circleRadius, circleRadius, circleRadius, Path.Direction.CW)
                                // The inner circle runs the opposite way to the outer one, so
                                // under the default winding fill rule the ring is filled and the
                                // hole stays empty.
                                addCircle(circleRadius, circleRadius, circleHoleRadius, Path.Direction.CCW)
                            }
                            canvas.drawPath(cache.path, mRenderPaint)
                        } else {
                            canvas.drawCircle(circleRadius, circleRadius, circleRadius, mRenderPaint)

                            if (drawCircleHole) {
                                canvas.drawCircle(circleRadius, circleRadius, circleHoleRadius, mCirclePaintInner)
                            }
                        }
                    }
                }

                // Only the entry at the end of the visible range gets a point.
                val index = mXBounds.min + mXBounds.range
                // min + range is the index of the last entry in the visible range.
                val e = dataSet.getEntryForIndex(index)

                pointBuffer[0] = e.x
                pointBuffer[1] = e.y * phaseY

                // Converts the entry's value and phase-scaled y into screen pixels, in place.
                trans.pointValuesToPixel(pointBuffer)

                // This returns from the whole method, so any data sets after this one are not
                // drawn.
                if (!mViewPortHandler.isInBoundsRight(pointBuffer[0])) return
                if (mViewPortHandler.isInBoundsLeft(pointBuffer[0]) && mViewPortHandler.isInBoundsY(pointBuffer[1])) {
                    // Colours repeat by entry index, the same way getCircleColor cycles through
                    // them.
                    val resourceBuffer = cache.bitmaps!![index % cache.bitmaps!!.size]

                    resourceBuffer?.let {
                        c.drawBitmap(
                            resourceBuffer,
                            pointBuffer[0] - circleRadius,
                            pointBuffer[1] - circleRadius,
                            null
                        )
                    }
                }
            }
        }
    }

    /**
     * A single data set is reused by every setGraphEntries call and every colour setter.
     */
    val dataSet: ChartEntryDataSet = ChartEntryDataSet().apply {
        setDrawValues(false)
        setDrawHighlightIndicators(false)
        axisDependency = YAxis.AxisDependency.RIGHT

        // Show points.
        setDrawCircles(true)

        // Show points as an empty circle, with a filled in hole.
        setDrawCircleHole(true)

        // The hole is drawn because 1.5 is above 0 and smaller than the radius.
        circleRadius = 4F
        circleHoleRadius = 1.5F

        // Smooth line.
        cubicIntensity = 0.4f
        mode = LineDataSet.Mode.HORIZONTAL_BEZIER

        lineWidth = 1.2F
        // On a scale of 0 to 255.
        fillAlpha = 20
        setDrawFilled(true)
    }

    init {
        // Our custom renderer that can show custom point bitmaps.
        renderer = Renderer(this, mAnimator, mViewPortHandler)

        // Installing the Renderer above makes the chart use its drawCircles override.
        setBackgroundColor(context.resources.getColor(R.color.graph_bar_background))
        description = null
        legend.isEnabled = false
        xAxis.isEnabled = false
        setDrawGridBackground(false)
        setDrawBorders(false)
        axisRight.isEnabled = true
        axisLeft.isEnabled = false
        setMinOffset(0F)

        // mInfoPaint draws the no-data text set below.
        mInfoPaint.textSize = context.resources.getDimensionPixelSize(R.dimen.text_size_normal).toFloat()
        mInfoPaint.color = ContextCompat.getColor(context, R.color.bg_white)

        setNoDataText(context.getString(R.string.no_data_for_this_date_range))

        axisRight.run {
            setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART)
            xOffset = 8F
            // Dash length 10, gap 5, phase 3.
            enableGridDashedLine(10F, 5F, 3F)
            gridColor = resources.getColor(R.color.graph_label_text)
            textColor = resources.getColor(R.color.graph_line)
        }
    }

    /**
     * The GraphListener is wrapped in ChartGestureListener and registered for chart gestures.
     */
    fun setListener(listener: GraphListener) {
        setOnChartGestureListener(ChartGestureListener(listener))
    }

    fun setFillColor(color: Int) {
        // Fades from the colour at alpha 100 at the top to fully transparent at the bottom.
        val drawable = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(
                ColorTemplate.colorWithAlpha(color, 100),
                Color.TRANSPARENT
        ))
        dataSet.fillDrawable = drawable
    }

    fun setLineColor(color: Int) {
        dataSet.color = color
    }

    fun setPointColor(color: Int) {
        dataSet.setCircleColor(color)
    }

    fun setGraphEntries(graphEntries: GraphDayEntries, timeFrame: TimeFrame) {
        // With no entries the chart is cleared and shows the no-data text.
        if (graphEntries.isEmpty()) {
            clear()
            return
        }

        dataSet.clear()

        val yAxisGranularity = graphEntries.granularity.amount

        val entries = graphEntries.entries
        // The first entry's timestamp is day zero for every x value.
        val timeZero = entries.first().timestamp

        entries.forEach {
            val day = timeZero.daysBetween(it.timestamp)
            dataSet.addEntry(Entry(day.toFloat(), it.value))
        }

        // Refreshes xMax, which the axis padding below depends on.
        dataSet.calcMinMax()

        data = LineData(dataSet)

        // With only one point, widen the visible x axis by one on each side of the point.
        if (entries.size == 1) {
            // Example: a single point at day 0 gives an x range from -1 to 1.
            xAxis.axisMinimum = dataSet.xMax - 1
            xAxis.axisMaximum = dataSet.xMax + 1
        } else {
            val yAxisFormatter = axisRight.valueFormatter

            // Duration labels get more room on the right side of the graph.
            val leftSidePadding = when (yAxisFormatter) {
                is ChartYAxisDurationFormatter -> 15F
                else -> 10F
            }

            // Both paddings scale with the last day. For xMax 30 with a duration formatter, the
            // right pad is 20 × 0.3 = 6 and the left pad is 1.5, giving an x range from -1.5 to
            // 36; with any other formatter the maximum is 34.5.
            val rightSidePadding = (leftSidePadding + 5F) * (dataSet.xMax / 100)
            val leftPaddingDays = dataSet.xMax / 100 * 5F
            xAxis.axisMinimum = -leftPaddingDays
            xAxis.axisMaximum = dataSet.xMax + rightSidePadding
        }

        val minYVal = Collections.min(graphEntries.entries) { entry1, entry2 ->
            entry1.value.compareTo(entry2.value)
        }
        val minY = minYVal.value

        val maxYVal = Collections.max(graphEntries.entries) { entry1, entry2 ->
            entry1.value.compareTo(entry2.value)
        }
        val maxY = maxYVal.value

        // Pad the y axis by half of the value range, or by half of the maximum when all values are equal.
        var variance = maxY - minY
        // Dividing by 100 and multiplying by 50 gives half the range. For values 20 to 60 the
        // padding is 20, so the axis runs from 0 to 80; when every value is 10, the padding is 5,
        // giving 5 to 15.
        variance = if (variance > 0) variance / 100 else maxY / 100

        var topPadding = (50 * variance)

        axisRight.axisMinimum = minY - topPadding
        axisRight.axisMaximum = maxY + topPadding
        // The granularity sets the smallest step between right-axis labels.
        axisRight.granularity = yAxisGranularity

        // Resets zoom and panning so the newly set ranges are shown in full.
        fitScreen()
    }
}
