package velrato.android.features.heartrate.domain.model

import velrato.android.common.data.unit.Timestamp

/** One heart-rate sample: beats per minute at a moment. */
data class HeartRate(
    val bpm: Int,
    val timestamp: Timestamp,
)
