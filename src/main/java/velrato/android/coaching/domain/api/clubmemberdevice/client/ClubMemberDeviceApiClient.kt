package velrato.android.coaching.domain.api.clubmemberdevice.client

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import velrato.android.coaching.domain.api.clubmemberdevice.jsonmodel.ClubMemberDeviceJsonModel

/**
 * The devices a club member has connected. CoachApiClient creates it; the coach's ANT session
 * looks up who wears a heart rate strap by the strap's id.
 */
interface ClubMemberDeviceApiClient {

    @GET("club/{club_id}/device/{device_id}")
    suspend fun get(@Path("club_id") clubId: Long, @Path("device_id") deviceId: String): Response<ClubMemberDeviceJsonModel>
}
