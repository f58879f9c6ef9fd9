package velrato.android.features.connections.domain.api

import retrofit2.Retrofit
import velrato.android.features.connections.domain.api.connections.UserConnectionApi
import velrato.android.common.data.api.MonolithRetrofitFactory
import javax.inject.Inject

/** The API clients of the external connections, built on first use from the monolith Retrofit. */
class ExternalConnectionApiClient @Inject constructor() {

    @Inject
    lateinit var monolithRetrofitFactory: MonolithRetrofitFactory

    private val monolithRetrofit: Lazy<Retrofit> = lazy { monolithRetrofitFactory.createRetrofit() }

    val userConnectionApi: UserConnectionApi by lazy { monolithRetrofit.value.create(UserConnectionApi::class.java) }
}
