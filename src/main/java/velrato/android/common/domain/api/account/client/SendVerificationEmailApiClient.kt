package velrato.android.common.domain.api.account.client

import velrato.android.common.domain.api.account.reponse.SendVerificationEmailPostResponse
import retrofit2.Response
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * Sends the user a new mail to verify the address.
 */
interface SendVerificationEmailApiClient {

    @POST("user/{user_id}/verification_email")
    suspend fun post(@Path("user_id") userId: Long): Response<SendVerificationEmailPostResponse>

    /** The same call for callers that hold the user id as an Int. */
    @POST("user/{user_id}/verification_email")
    suspend fun post(@Path("user_id") userId: Int): Response<SendVerificationEmailPostResponse>
}
