/*
 * Declares the login call for Retrofit. It sends the fields as a form-encoded POST to "token",
 * relative to the Retrofit's base URL.
 */
package velrato.android.networking.api.auth

import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import velrato.android.networking.api.response.KeyCloakTokenResponse

/** The OpenID Connect token endpoint of the auth server (password grant). */
interface AuthV3ApiClient {

    @FormUrlEncoded
    @POST("token")
    suspend fun getToken(
        @Field("username") username: String,
        @Field("password") password: String,
        @Field("scope") scope: String,
        @Field("client_id") clientId: String,
        @Field("grant_type") grantType: String,
        @Field("totp") otp: String?,
    ): Response<KeyCloakTokenResponse>

}
