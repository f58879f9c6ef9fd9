package velrato.android.common.domain.api.club.client

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.PUT
import retrofit2.http.Path

/**
 * Joining a club.
 */
interface ClubApiRequestClient {

    @PUT("user/current/club/{club_id}")
    suspend fun addClub(@Path("club_id") clubId: Long): Response<ResponseBody>
}
