package velrato.android.vg_oauth.domain.prefs

import android.content.Context
import android.net.Uri
import velrato.android.common.R
import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationRequest
import net.openid.appauth.AuthorizationServiceConfiguration
import net.openid.appauth.ResponseTypeValues
import org.json.JSONException

/**
 * Keeps the OAuth login state (AppAuth's [AuthState]) in its own preferences and builds the
 * authorization request that starts an OAuth login. The OAuth server, client id and redirect
 * address come from resources; the test backend has its own server.
 */
class VgOauthStatePrefsInteractor private constructor(private val context: Context) {

    /**
     * Whether requests authenticate with the OAuth tokens (a user logged in through OAuth).
     */
    enum class State {
        ENABLED,
        DISABLED;

        fun isEnabled(): Boolean = this == ENABLED
    }

    private val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * A fresh, unauthorized state when none is stored or the stored one can't be read.
     */
    fun loadAuthState(): AuthState {
        val json = prefs.getString(KEY_AUTH_STATE, null) ?: return AuthState()
        return try {
            AuthState.jsonDeserialize(json)
        } catch (e: JSONException) {
            AuthState()
        }
    }

    fun saveAuthState(authState: AuthState) {
        prefs.edit().putString(KEY_AUTH_STATE, authState.jsonSerializeString()).apply()
    }

    fun getAuthState(): AuthState = loadAuthState()

    fun getState(): State = if (loadAuthState().isAuthorized) State.ENABLED else State.DISABLED

    fun createAuthorizationRequest(useTestEnvironment: Boolean): AuthorizationRequest {
        return AuthorizationRequest.Builder(
            createConfiguration(context, useTestEnvironment),
            context.getString(R.string.vg_oauth_client_id),
            ResponseTypeValues.CODE,
            Uri.parse(context.getString(R.string.vg_oauth_redirect_uri))
        ).setScope(SCOPE).build()
    }

    companion object {
        private const val PREFS_NAME = "VgOauth.state"
        private const val KEY_AUTH_STATE = "auth_state"
        private const val SCOPE = "openid offline_access"

        @Volatile
        private var instance: VgOauthStatePrefsInteractor? = null

        @JvmStatic
        fun getInstance(context: Context): VgOauthStatePrefsInteractor =
            instance ?: synchronized(this) {
                instance ?: create(context).also { instance = it }
            }

        @JvmStatic
        fun create(context: Context): VgOauthStatePrefsInteractor = VgOauthStatePrefsInteractor(context.applicationContext)

        /**
         * The authorization and token endpoints of the OAuth server.
         */
        @JvmStatic
        fun createConfiguration(context: Context, useTestEnvironment: Boolean): AuthorizationServiceConfiguration {
            val baseUrl = context.getString(
                if (useTestEnvironment) R.string.vg_oauth_base_url_test else R.string.vg_oauth_base_url
            ).trimEnd('/')
            return AuthorizationServiceConfiguration(
                Uri.parse("$baseUrl/oauth/authorize"),
                Uri.parse("$baseUrl/oauth/token")
            )
        }
    }
}
