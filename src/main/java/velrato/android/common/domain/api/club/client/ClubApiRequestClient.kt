package velrato.android.common.domain.api.club.client

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.PUT
import velrato.android.common.domain.api.club.response.ClubV1GetResponse
import retrofit2.http.Path

/**
 * The user's clubs, and joining a club.
 */
interface ClubApiRequestClient {

    @PUT("user/current/club/{club_id}")
    suspend fun addClub(@Path("club_id") clubId: Long): Response<ResponseBody>

    /** The clubs that the logged in user is a member of. */
    @GET("user/current/club")
    suspend fun getClubs(): Response<ClubV1GetResponse>
}
