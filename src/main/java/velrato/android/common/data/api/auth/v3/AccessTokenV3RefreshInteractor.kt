package velrato.android.common.data.api.auth.v3

import android.content.res.Resources
import kotlinx.coroutines.runBlocking
import velrato.android.common.VelratoAppBase
import velrato.android.logging.Logger
import velrato.android.networking.api.auth.UserCredentials

/**
 * Keeps the v3 (microservices) access token in the prefs and gets a new one with the user's
 * credentials when the stored one is missing or expired. Blocks; called from an interceptor.
 */
class AccessTokenV3RefreshInteractor(
    private val credentials: UserCredentials,
    private val resources: Resources,
    private val useTestEnvironment: Boolean,
) {

    fun getAccessToken(): String? = VelratoAppBase.prefs.getString(KEY_ACCESS_TOKEN).ifEmpty { null }

    /** The new token, or null when the auth server turns the credentials down or can't be reached. */
    @Synchronized
    fun refreshAccessToken(): String? {
        val token = try {
            val response = runBlocking {
                AccessTokenV3RetrieveInteractor(credentials, useTestEnvironment).fetchToken(resources, null)
            }
            if (response.isSuccessful) response.body()?.access_token else null
        } catch (e: Exception) {
            Logger.log(e)
            null
        }
        if (token != null) {
            VelratoAppBase.prefs.setString(KEY_ACCESS_TOKEN, token)
        }
        return token
    }

    companion object {
        const val KEY_ACCESS_TOKEN = "profile.authentication_v3_access_token"
    }
}
