/*
 * Supplies the bar scale for cardio graphs as the largest value of the selected metric among the
 * items. There are four metrics, each with its own maximum, computed lazily once. Every item must
 * be an ActivityHistoryGraphItemCardio, because the helper casts each one.
 */
package velrato.android.ui.activity.presentation.screen.activity.history.view.graph

class ActivityHistoryGraphAdapterCardio : ActivityHistoryGraphAdapter() {

    override var type = 0
    override var animate = false

    /**
     * Computed from items at first read and kept for the adapter's lifetime.
     */
    private val highestDuration: Float by lazy {
        items.maxValueOf { it.duration }
    }

    private val highestDistance: Float by lazy {
        items.maxValueOf { it.distance }
    }

    private val highestCalories: Float by lazy {
        items.maxValueOf { it.calories }
    }

    private val highestSpeed: Float by lazy {
        items.maxValueOf { it.speed }
    }

    // Graph types: 0 duration, 1 distance, 2 calories, 3 speed
    override val maxValue: Float
        get() =
            when (type) {
                0 -> {
                    highestDuration
                }
                1 -> {
                    highestDistance
                }
                2 -> {
                    highestCalories
                }
                3 -> {
                    highestSpeed
                }
                else -> 0f
            }

    private fun List<ActivityHistoryGraphItem>.maxValueOf(function: (ActivityHistoryGraphItemCardio) -> Float): Float {
        // Starting from 0 means an empty list gives 0, so the base adapter draws every bar flat.
        var max = 0f
        for (graphItem in this) {
            // Any item that is not cardio makes this cast throw ClassCastException.
            val value = function(graphItem as ActivityHistoryGraphItemCardio)
            if (value > max) {
                max = value
            }
        }
        return max
    }
}
