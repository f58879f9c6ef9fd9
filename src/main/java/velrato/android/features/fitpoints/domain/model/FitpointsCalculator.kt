package velrato.android.features.fitpoints.domain.model

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Timestamp
import velrato.android.features.heartrate.domain.model.HeartRate
import velrato.android.features.heartrate.domain.model.HeartRateZone
import java.util.Calendar

/**
 * Stateless helpers: zone minutes come from heart-rate samples, and points per zone are read from
 * and written to shared preferences.
 */
object FitpointsCalculator {

    /**
     * Calculates the total time spent in each heart rate zone based on the provided heart rates and user's max heart rate.
     *
     * @param maxHeartRate The user's maximum heart rate.
     * @param heartRates A list of HeartRate instances containing the heart rates and their timestamps.
     * @return A map containing the total minutes spent in each HeartRateZone.
     */
    fun calculateMinutesPerZone(
        maxHeartRate: Int,
        heartRates: List<HeartRate>,
    ): LinkedHashMap<HeartRateZone, Float> {
        // Initialize a map to hold the total minutes for each heart rate zone
        val zoneDurations = HeartRateZone.entries.associateWithTo(LinkedHashMap()) { 0f }

        // Handle edge case of empty input list
        if (heartRates.isEmpty()) return zoneDurations

        // Iterate through the list of heart rates to calculate time spent in each zone
        for (i in 0 until heartRates.size - 1) {
            // Each interval is credited to the zone of its starting sample, so the last sample
            // adds no time; a single sample yields all zeros.
            val current = heartRates[i]
            // Samples are taken in list order and never sorted; an out-of-order pair gives a
            // negative difference that subtracts time from the zone.
            val next = heartRates[i + 1]

            // Calculate the time difference in seconds between consecutive heart rates
            val timeDifference = next.timestamp.getSeconds() - current.timestamp.getSeconds()

            // Skip if the time difference is greater than 5 minutes (300 seconds)
            if (timeDifference > 300) continue

            // Determine the heart rate zone for the current heart rate
            val zone = HeartRateZone.fromHeartRate(current.bpm, maxHeartRate)

            // Add the time difference to the corresponding zone in the map, converted to minutes
            zoneDurations[zone] = (zoneDurations[zone] ?: 0f) + timeDifference / 60f
        }

        // Every zone is present in enum order, zero when no interval landed in it. Example:
        // samples at 0s and 90s starting in MODERATE add 1.5 minutes.
        return zoneDurations
    }

    /**
     * A stored value for the zone wins; otherwise HIGH and MAX share the top default of 40.
     */
    fun getFitpointsForZone(heartRateZone: HeartRateZone): Int {
        return VelratoAppBase.prefs.getInt(
            key = "fitpoints.${heartRateZone.technicalName}",
            defaultValue = when (heartRateZone) {
                HeartRateZone.REST -> 0
                HeartRateZone.EASY -> 10
                HeartRateZone.LIGHT -> 20
                HeartRateZone.MODERATE -> 30
                HeartRateZone.HIGH, HeartRateZone.MAX -> 40
            },
        )
    }

    /**
     * Returns whether the session took place before the fitpoints cutoff date (June 30, 2024).
     */
    fun isSessionBeforeCutoff(sessionTimestamp: Timestamp): Boolean = sessionTimestamp.isBefore(
        Timestamp.Factory.fromMillis(
            Calendar.getInstance().apply {
                set(/* y = */ 2024,
                    /* M = */ Calendar.JUNE,
                    /* d = */ 30,
                    /* h = */ 0,
                    /* m = */ 0,
                    /* s = */ 0,
                )
                set(Calendar.MILLISECOND, 0)
            }.timeInMillis
        )
    )

    /**
     * Writes under the same "fitpoints.<technicalName>" key that getFitpointsForZone reads.
     */
    fun storeZonePoints(points: Int, zone: HeartRateZone) {
        VelratoAppBase.prefs.setInt(points, "fitpoints.${zone.technicalName}")
    }
}
