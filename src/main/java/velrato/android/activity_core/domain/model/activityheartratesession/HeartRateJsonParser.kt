package velrato.android.activity_core.domain.model.activityheartratesession

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import velrato.android.common.data.unit.Timestamp
import velrato.android.features.heartrate.domain.model.HeartRate

/**
 * The stored form of a heart rate session: a JSON array of samples, each its bpm and its time in
 * milliseconds since the session's start (since the epoch when the session has no start).
 */
class HeartRateJsonParser {

    data class HeartRateJsonModel(val bpm: Int, val ts: Long)

    fun toJson(heartRates: List<HeartRate>, timestampStarted: Timestamp?): String {
        val start = timestampStarted?.getMillis() ?: 0L
        return Gson().toJson(heartRates.map { HeartRateJsonModel(it.bpm, it.timestamp.getMillis() - start) })
    }

    /** The samples of a stored session; none for a missing or unreadable one. */
    fun parse(json: String?, timestampStarted: Timestamp?): List<HeartRate> {
        if (json.isNullOrBlank()) return emptyList()
        val start = timestampStarted?.getMillis() ?: 0L
        val models: List<HeartRateJsonModel>? = try {
            Gson().fromJson(json, object : TypeToken<List<HeartRateJsonModel>>() {}.type)
        } catch (e: JsonParseException) {
            null
        }
        return models.orEmpty().map { HeartRate(it.bpm, Timestamp.fromMillis(start + it.ts)) }
    }
}
