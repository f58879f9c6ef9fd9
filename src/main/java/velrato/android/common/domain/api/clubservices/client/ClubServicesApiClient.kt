package velrato.android.common.domain.api.clubservices.client

import velrato.android.common.domain.api.club.response.ClubServicesGetResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path

/**
 * The services that the club finder can filter on.
 */
interface ClubServicesApiClient {

    @GET("club/{club_id}/services")
    suspend fun getClubServices(@Path("club_id") clubId: Long): Response<ClubServicesGetResponse>
}
