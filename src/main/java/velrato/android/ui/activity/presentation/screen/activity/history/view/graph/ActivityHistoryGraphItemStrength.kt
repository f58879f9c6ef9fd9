/*
 * Computes strength metrics for one history entry, for use by the graph. Each metric is computed
 * lazily on first access and then cached. The graph asks getValue for a metric by its position
 * from 0 to 6, and formatValue turns that same value into label text. Construction casts typeData
 * to StrengthTypeData, so it throws for any other type data.
 */
package velrato.android.ui.activity.presentation.screen.activity.history.view.graph

import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.common.extensions.formatTrimmed
import velrato.android.ui.activity.presentation.screen.activity.history.model.ActivityHistoryItem

class ActivityHistoryGraphItemStrength(
    item: ActivityHistoryItem
) : ActivityHistoryGraphItem(item) {
    private val strengthData = item.typeData as ActivityHistoryItem.StrengthTypeData

    val totalReps by lazy {
        // For REPS sets the bitmask entries are the repetition counts, so they are summed; any
        // other set type gives 0.
        if (strengthData.setType == SetType.REPS) strengthData.bitmask.sum().toFloat() else 0f
    }

    val totalWeight by lazy {
        when (strengthData.setType) {
            // Weight times reps for each set. For example, amounts [50, 60] with bitmask [10, 8]
            // gives 500 + 480 = 980. The bitmask must be at least as long as amounts.
            SetType.REPS -> strengthData.amounts.mapIndexed { index, weight ->
                weight * strengthData.bitmask[index]
            }.sum()

            SetType.SECONDS -> strengthData.amounts.sum()

            else -> 0f
        }
    }

    val totalTimeInSeconds by lazy {
        if (strengthData.setType == SetType.SECONDS) strengthData.reps.sum().toFloat() else 0f
    }

    val maximumReps by lazy {
        if (strengthData.setType == SetType.REPS) strengthData.bitmask.maxOrNull()?.toFloat() ?: 0f else 0f
    }

    /**
     * Unlike the other maxima, this is not limited to one set type; empty amounts give 0.
     */
    val maximumWeight by lazy {
        strengthData.amounts.maxOrNull() ?: 0f
    }

    val maximumTimeInSeconds by lazy {
        if (strengthData.setType == SetType.SECONDS) strengthData.reps.maxOrNull()?.toFloat() ?: 0f else 0f
    }

    val strength by lazy {
        var strengthValue = 0f
        strengthData.amounts.forEachIndexed { index, amount ->
            if (strengthData.setType == SetType.REPS) {
                val bitmaskValue = strengthData.bitmask[index]
                // The estimate is amount times (1 + reps / 30), so 100 at 10 reps gives 133.3. The
                // largest estimate across all sets is kept, and non-REPS data gives 0.
                val estimatedOneRepMax = amount * (1 + bitmaskValue / 30f)
                if (estimatedOneRepMax > strengthValue) {
                    strengthValue = estimatedOneRepMax
                }
            }
        }
        strengthValue.toFloat()
    }

    override fun getValue(position: Int) = when(position) {
        0 -> totalReps
        1 -> totalWeight
        2 -> totalTimeInSeconds
        3 -> maximumReps
        4 -> maximumWeight
        5 -> maximumTimeInSeconds
        6 -> strength
        else -> 0f
    }

    override fun formatValue(position: Int): String {
        val amount = getValue(position)
        return when (position) {
            // Counts and seconds are truncated to whole numbers, while weights and strength go
            // through formatTrimmed(1).
            0 -> amount.toInt().toString()
            1 -> amount.formatTrimmed(1)
            2 -> amount.toInt().toString()
            3 -> amount.toInt().toString()
            4 -> amount.formatTrimmed(1)
            5 -> amount.toInt().toString()
            6 -> amount.formatTrimmed(1)
            else -> ""
        }
    }
}
