package velrato.android.common.domain.api.trainingsession.jsonmodel

import com.squareup.moshi.JsonClass

/**
 * One pause of a training session, start and end in milliseconds.
 */
@JsonClass(generateAdapter = true)
data class TrainingSessionPauseJsonModel(
    val ts_start: Long,
    val ts_end: Long?,
)
