/*
 * Provides Retrofit service clients for account endpoints, all built from one Retrofit instance
 * for the monolith. The factories are field-injected, so the lazy properties must not be read
 * before injection has finished. The Retrofit instance is made on first access and then shared by
 * both clients.
 */
package velrato.android.common.domain.api

import velrato.android.common.data.api.MicroservicesNetworkingFactory
import velrato.android.common.data.api.MonolithRetrofitFactory
import velrato.android.common.domain.api.account.client.DeleteAccountApiClient
import velrato.android.common.domain.api.account.client.SendVerificationEmailApiClient
import javax.inject.Inject
import retrofit2.Retrofit

open class BaseApiClient @Inject constructor() {
    /*
     * ============================================================================================
     * INJECTED PROPERTIES
     * ============================================================================================
     * */

    @Inject lateinit var microServicesNetworkingFactory: MicroservicesNetworkingFactory
    /**
     * lateinit means reading a client before injection throws instead of returning null.
     */
    @Inject lateinit var monolithRetrofitFactory: MonolithRetrofitFactory

    /*
     * ============================================================================================
     * CLIENTS
     * ============================================================================================
     * */

    /*
     * Monolith Retrofit
     * */
    val monolithRetroFit: Retrofit by lazy {
        // Runs once per BaseApiClient instance because of lazy; later reads reuse the result.
        monolithRetrofitFactory.createRetrofit()
    }

    /**
     * Retrofit's create builds a proxy implementing the interface; lazy keeps one per instance.
     */
    val deleteAccountApiClient: DeleteAccountApiClient by lazy { monolithRetroFit.create(DeleteAccountApiClient::class.java) }

    val sendVerificationEmailApiClient: SendVerificationEmailApiClient by lazy { monolithRetroFit.create(SendVerificationEmailApiClient::class.java) }
}
