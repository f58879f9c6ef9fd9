/*
 * Turns a list of slice items into a styled PieDataSet, pairing each item's value with its color
 * by index.
 */
package velrato.android.features.progress.presentation.widget.bodycomposition

import android.graphics.Color
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry

class PieChartDataSet {

    companion object {

        fun createDataSet(items: List<PieChartItem?>, spacing: Float?): PieDataSet {
            val values = ArrayList<PieEntry>(items.size)
            for (item in items) {
                // A null item throws here, so values and colors always end up the same length and
                // order.
                values.add(PieEntry(item!!.value))
            }
            val colors = ArrayList<Int>(items.size)
            for (item in items) {
                colors.add(item!!.color)
            }
            val dataSet = PieDataSet(values, "")
            // Null spacing means the slices touch.
            dataSet.sliceSpace = spacing ?: 0f
            // Selected slices do not grow, and the value labels are drawn transparent.
            dataSet.selectionShift = 0f
            dataSet.valueTextColor = Color.TRANSPARENT
            dataSet.setColors(colors)
            return dataSet
        }
    }
}
