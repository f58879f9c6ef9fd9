package velrato.android.gps_tracking.domain.model.gpspoint

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import velrato.android.common.data.unit.Timestamp
import kotlin.math.roundToLong

/**
 * The stored form of a path: each point relative to the first one, latitude and longitude as
 * offsets scaled by 100000, altitude as an offset in meters, time in milliseconds since the
 * session's reference time.
 */
object GpsPointJsonParser {

    private const val SCALE = 100000.0

    data class GpsPointJsonModel(val lat: Double, val lng: Double, val alt: Double, val ts: Long)

    @JvmStatic
    fun toJson(points: List<GpsPoint>, referenceTimestamp: Timestamp): String {
        val models = if (points.isEmpty()) emptyList() else {
            val start = points.first()
            points.map {
                GpsPointJsonModel(
                    ((it.latitude - start.latitude) * SCALE).roundToLong().toDouble(),
                    ((it.longitude - start.longitude) * SCALE).roundToLong().toDouble(),
                    it.altitude - start.altitude,
                    it.timestamp - referenceTimestamp.getMillis()
                )
            }
        }
        return Gson().toJson(models)
    }

    @JvmStatic
    fun parseGpsPointsJson(json: String): List<GpsPointJsonModel>? =
        try {
            Gson().fromJson(json, object : TypeToken<List<GpsPointJsonModel>>() {}.type)
        } catch (e: JsonSyntaxException) {
            null
        }
}
