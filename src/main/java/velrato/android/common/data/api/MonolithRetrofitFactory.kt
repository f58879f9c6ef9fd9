package velrato.android.common.data.api

import android.content.Context
import okhttp3.Credentials
import okhttp3.Interceptor
import retrofit2.Retrofit
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.prefs.VelratoPrefs
import velrato.android.common.domain.url.PlatformUrl
import velrato.android.networking.api.auth.UserCredentials
import velrato.android.networking.factory.OkHttpClientFactory
import velrato.android.vg_oauth.domain.networking.VgOauthAccessTokenInteractor
import javax.inject.Inject

/**
 * Builds the Retrofit of the platform's (monolith) API under the platform URL (a setting): each
 * request signs in as the stored user, by OAuth token or by email and password, as the user
 * signed in, and names the user that an admin acts as.
 */
class MonolithRetrofitFactory @Inject constructor() {

    @Inject
    lateinit var platformUrl: PlatformUrl

    @Inject
    lateinit var userCredentialsProvider: UserCredentialsProvider

    @Inject
    lateinit var actAsOtherAccountProvider: ActAsOtherAccountProvider

    @Inject
    lateinit var certificateTransparencyProvider: CertificateTransparencyProvider

    @Inject
    lateinit var appInformationProvider: AppInformationProvider

    @Inject
    lateinit var context: Context

    fun getApiBaseUrl(): String = platformUrl.getPlatformUrl().trimEnd('/') + API_PATH

    fun createRetrofit(): Retrofit =
        OkHttpClientFactory.createRetrofit(
            getApiBaseUrl(),
            OkHttpClientFactory.createOkHttpClient(listOf(Interceptor { chain -> chain.proceed(authorize(chain)) })),
        )

    /** System settings are read before anyone signs in, so these requests carry no credentials. */
    fun createSystemSettingsRetrofit(): Retrofit =
        OkHttpClientFactory.createRetrofit(
            getApiBaseUrl(),
            OkHttpClientFactory.createOkHttpClient(listOf(Interceptor { chain ->
                chain.proceed(chain.request().newBuilder().header("User-Agent", appInformationProvider.getUserAgent(context)).build())
            })),
        )

    private fun authorize(chain: Interceptor.Chain): okhttp3.Request {
        val request = chain.request()
        val builder = request.newBuilder().header("User-Agent", appInformationProvider.getUserAgent(context))
        storedAuthorization(context, userCredentialsProvider.getCredentials())?.let { builder.header("Authorization", it) }
        actAsOtherAccountProvider.getActAsUserId()?.let { userId ->
            builder.url(request.url.newBuilder().addQueryParameter(ACT_AS_PARAMETER, userId.toString()).build())
        }
        return builder.build()
    }

    companion object {
        const val API_PATH = "/api/v1/"
        const val ACT_AS_PARAMETER = "act_as_user_id"
    }
}

/**
 * The Authorization header of the stored user: the OAuth token (Bearer) for a user who signed in
 * by OAuth, else basic auth with the email and password; null when neither is known.
 */
fun storedAuthorization(context: Context, credentials: UserCredentials): String? =
    if (VelratoAppBase.prefs.getAuthType() == VelratoPrefs.AUTH_TYPE_OAUTH) {
        VgOauthAccessTokenInteractor.getInstance(context, false).getAccessToken()?.let { "Bearer $it" }
    } else if (credentials.username != null && credentials.password != null) {
        Credentials.basic(credentials.username, credentials.password)
    } else {
        null
    }
