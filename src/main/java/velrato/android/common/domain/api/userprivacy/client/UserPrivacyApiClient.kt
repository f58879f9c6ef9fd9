/*
 * Retrofit declaration of a GET and a PUT on the same path. No user id is passed, and both calls
 * return the raw Response for the caller to check.
 */
package velrato.android.common.domain.api.userprivacy.client

import velrato.android.common.domain.api.userprivacy.jsonmodel.UserPrivacyJsonModel
import velrato.android.common.domain.api.userprivacy.response.UserPrivacyGetResponse
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT

/**
 * The current user's privacy settings.
 */
interface UserPrivacyApiClient {

    @GET("user/current/privacy")
    suspend fun get(): Response<UserPrivacyGetResponse>

    @PUT("user/current/privacy")
    suspend fun put(@Body body: UserPrivacyJsonModel): Response<ResponseBody>
}
