/*
 * Base pie chart that applies shared styling once at construction and leaves the data set to
 * subclasses through the abstract dataSet.
 */
package velrato.android.features.progress.presentation.widget.bodycomposition

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.PieDataSet

abstract class BodyCompositionPieChart(
    context: Context,
    attrs: AttributeSet,
) : PieChart(context, attrs) {

    companion object {
        const val CHART_HOLE_RADIUS = 80F
    }

    abstract val dataSet: PieDataSet

    init {
        // Skipped in the layout editor preview, so the styling calls run only on a device.
        if (!isInEditMode) {
            setUsePercentValues(true)
            description = null
            isDrawHoleEnabled = true
            setHoleColor(Color.TRANSPARENT)
            holeRadius = CHART_HOLE_RADIUS
            transparentCircleRadius = CHART_HOLE_RADIUS
            setDrawCenterText(true)
            // 270 degrees puts the start of the first slice at the top of the circle.
            rotationAngle = 270f
            isRotationEnabled = false
            legend.isEnabled = false
        }
    }
}
