package velrato.android.features.devices.domain.api.fitzone.zones

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path

/** The Fitzones of a club, to share a heart-rate session with. */
interface FitzoneZoneApi {

    @GET("club/{club_id}/fitzone/zone")
    suspend fun getZones(@Path("club_id") clubId: Long): Response<ResponseBody>
}
