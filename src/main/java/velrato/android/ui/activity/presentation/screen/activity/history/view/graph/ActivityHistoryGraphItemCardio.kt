/*
 * Wraps one history item as a cardio graph point, exposing four metrics by index as floats for
 * plotting and as text for display. The constructor casts typeData to CardioTypeData.
 */
package velrato.android.ui.activity.presentation.screen.activity.history.view.graph

import velrato.android.common.extensions.ExtensionsUtils
import velrato.android.ui.activity.presentation.screen.activity.history.model.ActivityHistoryItem

class ActivityHistoryGraphItemCardio(item: ActivityHistoryItem) : ActivityHistoryGraphItem(
    item
) {
    val cardioData = item.typeData as ActivityHistoryItem.CardioTypeData

    override fun getValue(i: Int): Float {
        // The index order must match formatValue: 0 duration, 1 distance, 2 calories, 3 speed. Any
        // other index plots as 0.
        return when (i) {
            0 -> duration
            1 -> distance
            2 -> calories
            3 -> speed
            else -> 0f
        }
    }

    override fun formatValue(i: Int): String {
        return when (i) {
            // Duration uses ready-made text. The others are formatted trimmed to one rounding
            // digit, and unknown indices give an empty string.
            0 -> cardioData.durationText
            1 -> ExtensionsUtils.formatTrimmed(
                value = distance,
                roundDigits = 1
            )
            2 -> ExtensionsUtils.formatTrimmed(
                value = calories,
                roundDigits = 1
            )
            3 -> ExtensionsUtils.formatTrimmed(
                value = speed,
                roundDigits = 1
            )
            else -> ""
        }
    }

    val duration: Float by lazy { cardioData.duration.getValue().toFloat() }
    val distance: Float by lazy { cardioData.distance.value }
    /**
     * Calories is taken from the cardio data's intensity.
     */
    val calories: Float by lazy { cardioData.intensity.toFloat() }
    val speed: Float by lazy { cardioData.speed.value }
}
