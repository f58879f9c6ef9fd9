package velrato.android.features.heartrate.domain.model

import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import velrato.android.features.heartrate.R
import kotlin.math.roundToInt

/**
 * The heart-rate zones, by share of the user's maximum heart rate: a zone runs from its
 * rangeStart up to the next zone's start (MAX up to 100 %).
 */
enum class HeartRateZone(
    val technicalName: String,
    val rangeStart: Int,
    val rangeEnd: Int,
    @StringRes val nameResId: Int,
    @ColorRes val colorResId: Int,
) {
    REST("rest", 0, 50, R.string.heart_rate_zone_rest, R.color.heart_rate_zone_rest),
    EASY("easy", 50, 60, R.string.heart_rate_zone_easy, R.color.heart_rate_zone_easy),
    LIGHT("light", 60, 70, R.string.heart_rate_zone_light, R.color.heart_rate_zone_light),
    MODERATE("moderate", 70, 80, R.string.heart_rate_zone_moderate, R.color.heart_rate_zone_moderate),
    HIGH("high", 80, 90, R.string.heart_rate_zone_high, R.color.heart_rate_zone_high),
    MAX("max", 90, 100, R.string.heart_rate_zone_max, R.color.heart_rate_zone_max);

    fun getRangeStartBPM(maxHeartRate: Int): Int = (maxHeartRate * rangeStart / 100f).roundToInt()

    fun getRangeEndBPM(maxHeartRate: Int): Int = (maxHeartRate * rangeEnd / 100f).roundToInt()

    companion object {
        /** The zone that the given heart rate falls in; above the maximum it is MAX. */
        fun fromHeartRate(heartRate: Int, maxHeartRate: Int): HeartRateZone {
            if (maxHeartRate <= 0) return REST
            val percentage = heartRate * 100f / maxHeartRate
            return entries.lastOrNull { percentage >= it.rangeStart } ?: REST
        }

        fun getHeartRateZone(currentHeartRate: Int, maxHeartRate: Int): HeartRateZone =
            fromHeartRate(currentHeartRate, maxHeartRate)
    }
}
