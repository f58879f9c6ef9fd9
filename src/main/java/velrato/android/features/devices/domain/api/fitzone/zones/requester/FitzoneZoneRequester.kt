/*
 * getZones fetches the raw body through a Retrofit API that is built on first use from the
 * microservices factory. The companion's parseZones turns that text into zone items and needs no
 * instance, so it can parse a body from any source.
 */
package velrato.android.features.devices.domain.api.fitzone.zones.requester

import org.json.JSONArray
import org.json.JSONObject
import velrato.android.common.data.api.MicroservicesNetworkingFactory
import velrato.android.common.domain.prefs.VelratoPrefs
import velrato.android.features.devices.domain.api.fitzone.zones.FitzoneZoneApi
import velrato.android.features.devices.presentation.widget.fitzone.selection.model.ZoneItem
import javax.inject.Inject

/**
 * Reads a club's Fitzones from the gateway. The answer is a list, bare or under "result", of
 * objects with "id", "name" and "intervals". Throws on a failed request.
 */
class FitzoneZoneRequester @Inject constructor() {

    @Inject lateinit var prefs: VelratoPrefs
    @Inject lateinit var microservicesNetworkingFactory: MicroservicesNetworkingFactory

    private val api: FitzoneZoneApi by lazy { microservicesNetworkingFactory.createRetrofit().create(FitzoneZoneApi::class.java) }

    suspend fun getZones(clubId: Long): List<ZoneItem> {
        val response = api.getZones(clubId)
        // The body can be read only once, so it is kept as a string for parsing.
        val body = response.body()?.string()
        if (!response.isSuccessful || body == null) throw IllegalStateException("fitzone zones: HTTP ${response.code()}")
        return parseZones(body)
    }

    companion object {
        fun parseZones(json: String): List<ZoneItem> {
            val trimmed = json.trim()
            // Text starting with "[" is read as the list itself; otherwise it is read as an
            // object, whose "result" array is used. An object without "result" gives an empty
            // list, and text that is not JSON throws JSONException.
            val array = if (trimmed.startsWith("[")) JSONArray(trimmed) else JSONObject(trimmed).optJSONArray("result") ?: JSONArray()
            return (0 until array.length()).map { i ->
                val zone = array.getJSONObject(i)
                // A missing "id" throws; a missing name becomes an empty string and missing
                // intervals become 0.
                ZoneItem(zone.getString("id"), zone.optString("name"), zone.optInt("intervals"))
            }
        }
    }
}
