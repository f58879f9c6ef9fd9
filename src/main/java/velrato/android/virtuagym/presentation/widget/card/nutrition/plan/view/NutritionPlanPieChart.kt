/*
 * Sets up a pie chart for the nutrition card. It shows values as percentages and draws a
 * transparent hole with matching circle radius and centre text. Rotation, the description and the
 * legend are turned off.
 */
package velrato.android.virtuagym.presentation.widget.card.nutrition.plan.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet

import com.github.mikephil.charting.charts.PieChart

class NutritionPlanPieChart : PieChart {

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        // Skipped in the layout editor preview, where the chart keeps its defaults.
        if (!isInEditMode) {
            setUsePercentValues(true)
            description = null
            isDrawHoleEnabled = true
            holeRadius = 40f
            setHoleColor(Color.TRANSPARENT)
            transparentCircleRadius = holeRadius
            setDrawCenterText(true)
            setRotationEnabled(false)
            legend.isEnabled = false
        }
    }
}
