package velrato.android.common.domain.api.media.jsonmodel

import com.squareup.moshi.Json
import java.io.Serializable

/**
 * A media item attached to a post; type "poll" carries a poll.
 */
data class MediaJsonModel(
    val id: Long = 0,
    val type: String = "",
    /** The option ids that the user voted for. */
    val voted: List<String> = emptyList(),
    /** Seconds. */
    @Json(name = "timestamp_end") val timestampEnd: Long = 0,
    /** Seconds; from then on everybody sees the results. */
    @Json(name = "timestamp_results_visible") val timestampResultsVisible: Long = 0,
) : Serializable
