package velrato.android.ui.activity.presentation.widget.speedelevationgraph

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.gps_tracking.domain.model.gpspoint.GpsPathPoint
import javax.inject.Inject

/**
 * Line chart of speed and elevation over the same x values; the graph shown in colour is set by
 * SpeedElevationGraphView, the other one is drawn in inactiveColor. Selecting a point reports the
 * speed and the elevation entry at that x.
 */
class SpeedElevationLineGraph(context: Context, attrs: AttributeSet?) : LineChart(context, attrs) {

    @Inject
    lateinit var durationFormatter: DurationFormatter

    @Inject
    lateinit var userDetails: UserDetails

    interface Listener {
        fun onEntriesSelected(speedEntry: Entry, elevationEntry: Entry)
    }

    var listener: Listener? = null

    val inactiveColor: Int = Color.LTGRAY

    val speedDataSet = newDataSet()

    val elevationDataSet = newDataSet()

    init {
        description = null
        legend.isEnabled = false
        xAxis.isEnabled = false
        axisLeft.isEnabled = false
        axisRight.isEnabled = false
        setDrawGridBackground(false)
        setDrawBorders(false)
        setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry, h: Highlight) {
                val speedEntry = speedDataSet.getEntryForXValue(h.x) ?: return
                val elevationEntry = elevationDataSet.getEntryForXValue(h.x) ?: return
                listener?.onEntriesSelected(speedEntry, elevationEntry)
            }

            override fun onNothingSelected() = Unit
        })
    }

    /**
     * Takes the points as consecutive pairs: the speed entry of a point, then its elevation entry.
     */
    fun setEntries(entries: List<Entry>) {
        speedDataSet.values = entries.filterIndexed { index, _ -> index % 2 == 0 }
        elevationDataSet.values = entries.filterIndexed { index, _ -> index % 2 == 1 }
        data = LineData(speedDataSet, elevationDataSet)
        invalidate()
    }

    private fun newDataSet() = LineDataSet(ArrayList<Entry>(), null).apply {
        setDrawValues(false)
        setDrawCircles(false)
        mode = LineDataSet.Mode.HORIZONTAL_BEZIER
        lineWidth = 1.5f
    }

    companion object {
        /**
         * The entries [setEntries] takes for a recorded path: for each point, its speed in metres
         * per second since the point before, then its altitude in metres, both at its distance
         * from the start. The first point, and a point recorded with no time passed, keep the
         * speed before them.
         */
        fun entriesOf(path: List<GpsPathPoint>): ArrayList<Entry> {
            val entries = ArrayList<Entry>()
            var speed = 0f
            path.forEachIndexed { index, point ->
                if (index > 0) {
                    val previous = path[index - 1]
                    val seconds = (point.duration - previous.duration) / 1000.0
                    if (seconds > 0) {
                        speed = ((point.distance - previous.distance) / seconds).toFloat()
                    }
                }
                val x = point.distance.toFloat()
                entries.add(Entry(x, speed))
                entries.add(Entry(x, point.gpsPoint.altitude.toFloat()))
            }
            return entries
        }
    }
}
