/*
 * Supplies the scale for a strength graph. Seven per-metric maxima are computed lazily over the
 * items, and selectedIndex (also exposed as type) picks which one maxValue returns. A flag for
 * showing labels is kept alongside.
 */
package velrato.android.ui.activity.presentation.screen.activity.history.view.graph

class ActivityHistoryGraphAdapterStrength() :
    ActivityHistoryGraphAdapter() {

    /**
     * Each maximum is computed on its first read and then kept, so the items must be in place
     * before maxValue is first read.
     */
    private val highestTotalReps: Float by lazy { findHighest { it.totalReps.toFloat() } }
    private val highestTotalWeight: Float by lazy { findHighest { it.totalWeight.toFloat() } }
    private val highestTotalTime: Float by lazy { findHighest { it.totalTimeInSeconds.toFloat() } }
    private val highestMaximumReps: Float by lazy { findHighest { it.maximumReps.toFloat() } }
    private val highestMaximumWeight: Float by lazy { findHighest { it.maximumWeight.toFloat() } }
    private val highestMaximumTime: Float by lazy { findHighest { it.maximumTimeInSeconds.toFloat() } }
    private val highestStrength: Float by lazy { findHighest { it.strength.toFloat() } }

    var showLabels = false

    var selectedIndex = 0

    /**
     * Reading or writing type goes straight to selectedIndex, so both always name the same metric.
     */
    override var type: Int
        get() = selectedIndex
        set(value) {
            selectedIndex = value
        }

    override var animate = false

    // Highest value among the items for the currently selected value type.
    override val maxValue: Float get() = getHighestValue()

    fun getHighestValue(): Float {
        // Indices 0 to 6 map to the cached maxima. For example, index 4 gives
        // highestMaximumWeight, and any other index gives 0.
        return when (selectedIndex) {
            0 -> highestTotalReps
            1 -> highestTotalWeight
            2 -> highestTotalTime
            3 -> highestMaximumReps
            4 -> highestMaximumWeight
            5 -> highestMaximumTime
            6 -> highestStrength
            else -> 0f
        }
    }

    fun setLabelsShown(shown: Boolean) {
        showLabels = shown
    }

    fun areLabelsShown(): Boolean {
        return showLabels
    }

    companion object {
        // Largest selected value over all items, never below 0.
        private fun ActivityHistoryGraphAdapterStrength.findHighest(selector: (ActivityHistoryGraphItemStrength) -> Float): Float {
            // Because the search starts at 0, an empty item list or all-negative values yield 0.
            var highest = 0f
            for (item in items) {
                // Every item must be an ActivityHistoryGraphItemStrength, or the cast throws
                // ClassCastException.
                val value = selector(item as ActivityHistoryGraphItemStrength)
                if (value > highest) {
                    highest = value
                }
            }
            return highest
        }
    }
}
