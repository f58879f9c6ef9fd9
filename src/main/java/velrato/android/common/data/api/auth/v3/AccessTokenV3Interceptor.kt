/*
 * Adds an access token to each request passing through this OkHttp interceptor. Each call picks
 * the token in order: the OAuth token when OAuth is enabled, otherwise the stored token, refreshed
 * first when it is missing or fails validation. The token goes into a Bearer Authorization header
 * or, when useAuthHeader is false, into an access_token query parameter.
 */
package velrato.android.common.data.api.auth.v3

import android.content.Context
import velrato.android.networking.factory.interceptor.AccessTokenValidator
import velrato.android.vg_oauth.domain.networking.VgOauthAccessTokenInteractor
import velrato.android.vg_oauth.domain.prefs.VgOauthStatePrefsInteractor
import okhttp3.Interceptor
import okhttp3.Response

class AccessTokenV3Interceptor(
    private val tokenRefreshInteractor: AccessTokenV3RefreshInteractor,
    context: Context,
    useTestEnvironment: Boolean,
    private val useAuthHeader: Boolean
        ) : Interceptor {
    /**
     * Resolved once per interceptor instance; its context is also used to read the OAuth state on
     * every request.
     */
    private val accessTokenInteractor =
        VgOauthAccessTokenInteractor.getInstance(
            context,
            useTestEnvironment
        )

    override fun intercept(chain: Interceptor.Chain): Response {
        var resolvedAccessToken: String? = null
        val storedToken: String? = tokenRefreshInteractor.getAccessToken()
        // The OAuth token is used when OAuth is enabled; otherwise a missing or invalid stored token gets refreshed
        if (VgOauthStatePrefsInteractor.getInstance(accessTokenInteractor.context).getState()
                .isEnabled()
        ) {
            resolvedAccessToken = accessTokenInteractor.getAccessToken()
        } else if (storedToken == null || !AccessTokenValidator.isValid(accessToken = storedToken)) {
            // The refresh runs on the interceptor's thread before the request proceeds, and a null
            // result leaves an empty token instead of failing the request.
            resolvedAccessToken = tokenRefreshInteractor.refreshAccessToken() ?: ""
        } else if (storedToken != null) {
            resolvedAccessToken = storedToken
        }

        val request = chain.request()
        val requestWithAccessToken = request.newBuilder()
        if (useAuthHeader) {
            requestWithAccessToken.header("Authorization", "Bearer $resolvedAccessToken")
        } else {
            // This appends "access_token=" to the URL, after "&" when the request already has a query string.
            val url = "${request.url}${if (request.url.query == null) "?" else "&"}access_token=$resolvedAccessToken"
            requestWithAccessToken.url(url)
        }
        return chain.proceed(requestWithAccessToken.build())
    }
}
