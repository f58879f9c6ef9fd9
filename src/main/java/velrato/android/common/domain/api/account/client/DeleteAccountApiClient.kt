package velrato.android.common.domain.api.account.client

import velrato.android.common.domain.api.account.jsonmodel.DeleteAccountJsonRequestBody
import velrato.android.common.domain.api.account.reponse.DeleteAccountGetResponse
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT

/**
 * Deleting the user's account: get lists what goes with it (the clubs) and mails a verification
 * code; put with that code deletes the account.
 */
interface DeleteAccountApiClient {

    @GET("user/current/delete")
    suspend fun get(): Response<DeleteAccountGetResponse>

    @PUT("user/current/delete")
    suspend fun put(@Body body: DeleteAccountJsonRequestBody): Response<ResponseBody>
}
