package velrato.android.features.heartrate.domain.model

/**
 * Shrinks a heart-rate series for storage: of a run of equal readings only the first is kept,
 * as the reading holds until the next change. The last sample always stays, so the series still
 * ends when the session ended.
 */
class HeartRateSessionSquasher {

    fun squash(heartRates: List<HeartRate>): List<HeartRate> {
        if (heartRates.size <= 2) return heartRates
        val squashed = ArrayList<HeartRate>()
        for (heartRate in heartRates.subList(0, heartRates.size - 1)) {
            if (squashed.isEmpty() || squashed.last().bpm != heartRate.bpm) {
                squashed.add(heartRate)
            }
        }
        squashed.add(heartRates.last())
        return squashed
    }
}
