package velrato.android.vg_oauth.domain.networking

import android.content.Context
import velrato.android.vg_oauth.domain.prefs.VgOauthStatePrefsInteractor
import net.openid.appauth.AuthorizationService
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Hands out the OAuth access token of the logged-in user, refreshing it first when it has
 * expired. Blocks while refreshing, so it is called off the main thread (from an interceptor).
 */
class VgOauthAccessTokenInteractor private constructor(
    val context: Context,
    private val useTestEnvironment: Boolean,
) {

    val accessToken: String?
        @JvmName("accessToken") get() = getAccessToken()

    /**
     * Null when no user is logged in through OAuth or the refresh fails.
     */
    fun getAccessToken(): String? {
        val prefsInteractor = VgOauthStatePrefsInteractor.getInstance(context)
        val authState = prefsInteractor.loadAuthState()
        if (!authState.isAuthorized) {
            return null
        }
        if (!authState.needsTokenRefresh) {
            return authState.accessToken
        }
        var token: String? = null
        val latch = CountDownLatch(1)
        val service = AuthorizationService(context)
        try {
            authState.performActionWithFreshTokens(service) { freshToken, _, exception ->
                if (exception == null) {
                    token = freshToken
                }
                latch.countDown()
            }
            latch.await(REFRESH_TIMEOUT_SECONDS, TimeUnit.SECONDS)
        } finally {
            service.dispose()
        }
        prefsInteractor.saveAuthState(authState)
        return token
    }

    companion object {
        private const val REFRESH_TIMEOUT_SECONDS = 30L

        private val instances = HashMap<Boolean, VgOauthAccessTokenInteractor>()

        /**
         * One shared interactor per environment (production or test backend).
         */
        @JvmStatic
        fun getInstance(context: Context, useTestEnvironment: Boolean): VgOauthAccessTokenInteractor = synchronized(instances) {
            instances.getOrPut(useTestEnvironment) { newInstance(context, useTestEnvironment) }
        }

        @JvmStatic
        fun newInstance(context: Context, useTestEnvironment: Boolean): VgOauthAccessTokenInteractor =
            VgOauthAccessTokenInteractor(context.applicationContext, useTestEnvironment)
    }
}
