/*
 * Requests a token from the auth service with a password grant, sending the stored username and
 * password, the resource scopes, a client id and an optional one-time password.
 */
package velrato.android.common.data.api.auth.v3

import android.content.res.Resources
import velrato.android.common.VelratoAppBase
import velrato.android.networking.api.ApiResourcesMicroservices
import velrato.android.networking.api.auth.AuthV3ApiClient
import velrato.android.networking.api.auth.UserCredentials
import velrato.android.networking.api.response.KeyCloakTokenResponse
import velrato.android.networking.factory.OkHttpClientFactory
import retrofit2.Response

class AccessTokenV3RetrieveInteractor(
    private val credentials: UserCredentials,
    private val useTestEnvironment: Boolean
) {
    /**
     * Lazy, so the base URL for the chosen environment is resolved and the Retrofit client created
     * only on the first fetchToken call.
     */
    private val authApiClient: AuthV3ApiClient by lazy {
        val authApiBaseUrl: String = ApiResourcesMicroservices.getAuthBaseUrl(useTestEnvironment = useTestEnvironment)
        OkHttpClientFactory.createRetrofit(authApiBaseUrl).create(AuthV3ApiClient::class.java)
    }
    /**
     * If VelratoAppBase.cachedValue is null, 1 is used, which gives "mobile-app-cma-1".
     */
    private val clientId = "mobile-app-cma-${VelratoAppBase.cachedValue ?: 1}"

    /**
     * Throws if the credentials' username or password is null; the Retrofit Response is returned
     * without checking its status.
     */
    suspend fun fetchToken(resources: Resources, otp: String?): Response<KeyCloakTokenResponse> {
        return authApiClient.getToken(
                username = credentials.username!!,
                password = credentials.password!!,
                scope = ApiResourcesMicroservices.getScopes(resources),
                clientId = clientId,
                grantType = "password",
                otp = otp
            )
    }
}
