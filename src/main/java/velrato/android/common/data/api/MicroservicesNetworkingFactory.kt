package velrato.android.common.data.api

import android.content.Context
import retrofit2.Retrofit
import velrato.android.common.data.api.auth.v3.AccessTokenV3Interceptor
import velrato.android.common.data.api.auth.v3.AccessTokenV3RefreshInteractor
import velrato.android.common.domain.UserDetails
import velrato.android.networking.api.ApiResourcesMicroservices
import velrato.android.networking.factory.OkHttpClientFactory
import javax.inject.Inject

/**
 * Builds the Retrofits of the microservices: each request carries a v3 access token (Bearer),
 * which is fetched again with the user's credentials when it is missing or expired.
 */
class MicroservicesNetworkingFactory @Inject constructor() {

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var context: Context

    @Inject
    lateinit var userCredentialsProvider: UserCredentialsProvider

    @Inject
    lateinit var certificateTransparencyProvider: CertificateTransparencyProvider

    @Inject
    lateinit var appInformationProvider: AppInformationProvider

    @Inject
    lateinit var actAsOtherAccountProvider: ActAsOtherAccountProvider

    @JvmOverloads
    fun createRetrofit(serviceType: ApiResourcesMicroservices.ServiceType = ApiResourcesMicroservices.ServiceType.DEFAULT): Retrofit =
        restServiceClient(serviceType)

    /** A new Retrofit, with its own OkHttp client, for one service. */
    fun restServiceClient(serviceType: ApiResourcesMicroservices.ServiceType): Retrofit {
        val refreshInteractor =
            AccessTokenV3RefreshInteractor(userCredentialsProvider.getCredentials(), context.resources, USE_TEST_ENVIRONMENT)
        val interceptor = AccessTokenV3Interceptor(refreshInteractor, context, USE_TEST_ENVIRONMENT, true)
        return OkHttpClientFactory.createRetrofit(
            ApiResourcesMicroservices.getBaseUrl(USE_TEST_ENVIRONMENT, serviceType),
            OkHttpClientFactory.createOkHttpClient(listOf(interceptor)),
        )
    }

    companion object {
        const val USE_TEST_ENVIRONMENT = false
    }
}
