/*
 * Gives HeartRateGraphView three readings, 120, 150 and 170 bpm, one second apart. It draws the
 * inner HeartRateLineGraph once onto a 100 by 100 bitmap. It then compares the second entry of the
 * left axis with the number shown in the easy-zone start label.
 */
package velrato.android.ui.activity.presentation.widget.heartrategraph

import android.graphics.Bitmap
import android.graphics.Canvas
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import velrato.android.common.data.unit.Timestamp
import velrato.android.features.heartrate.domain.model.HeartRate
import velrato.android.features.ui.activity.R

/** The heart-rate graph of a finished workout: its middle grid line sits at the value its middle label shows. */
@RunWith(RobolectricTestRunner::class)
class HeartRateGraphViewTest {

    @Test
    fun theMiddleGridLineSitsAtTheMiddleLabel() {
        val view = HeartRateGraphView(RuntimeEnvironment.getApplication(), null)
        view.setupGraph(listOf(120, 150, 170).mapIndexed { i, bpm -> HeartRate(bpm, Timestamp.fromSeconds(1000L + i)) })
        val graph = view.findViewById<HeartRateLineGraph>(R.id.heart_rate_graph)!!
        // The left axis entries are read only after this draw.
        graph.draw(Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)))

        // The label text must parse as a plain number, or toFloat throws.
        val middleLabel = view.findViewById<TextView>(R.id.easy_zone_start_label)!!.text.toString().toFloat()
        assertEquals(middleLabel, graph.axisLeft.mEntries[1])
    }
}
