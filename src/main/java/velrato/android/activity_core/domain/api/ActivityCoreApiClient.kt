/*
 * Builds one Retrofit instance on first use and creates four API service clients from it, each
 * also on first use. The injected factory must be set before any client is read. After that, every
 * client shares the same Retrofit.
 */
package velrato.android.activity_core.domain.api

import velrato.android.activity_core.domain.api.activity.client.ActivityApiClient
import velrato.android.activity_core.domain.api.activitydefinition.client.ActivityDefinitionApiClient
import velrato.android.activity_core.domain.api.plandefinition.client.PlanDefinitionApiClient
import velrato.android.activity_core.domain.api.planinstance.client.PlanInstanceApiClient
import velrato.android.common.data.api.MonolithRetrofitFactory
import retrofit2.Retrofit
import javax.inject.Inject

class ActivityCoreApiClient @Inject constructor() {

    /**
     * This is field-injected after construction. Reading any API property first would fail,
     * because the lazy blocks read this field.
     */
    @Inject
    lateinit var monolithRetrofitFactory: MonolithRetrofitFactory

    /**
     * Built once, on the first access to any service client. The default Kotlin lazy is
     * synchronized, so concurrent first calls still share one instance.
     */
    private val monolithRetrofit: Lazy<Retrofit> = lazy { monolithRetrofitFactory.createRetrofit() }

    /**
     * Reads _activityApi, which is declared further down. This works because the getter runs only
     * after construction, once the field is set.
     */
    val activityApi: ActivityApiClient
        get() = _activityApi.value

    private val _planDefinitionApi: Lazy<PlanDefinitionApiClient> = lazy {
        monolithRetrofit.value.create(
            PlanDefinitionApiClient::class.java
        )
    }
    val planDefinitionApi: PlanDefinitionApiClient
        get() = _planDefinitionApi.value

    private val _planInstanceApi: Lazy<PlanInstanceApiClient> = lazy {
        monolithRetrofit.value.create(
            PlanInstanceApiClient::class.java
        )
    }
    val planInstanceApi: PlanInstanceApiClient
        get() = _planInstanceApi.value

    private val _activityApi: Lazy<ActivityApiClient> = lazy {
        monolithRetrofit.value.create(
            ActivityApiClient::class.java
        )
    }

    /**
     * This one is exposed as the Lazy itself, unlike the other three. Callers must read .value to
     * get the client.
     */
    val activityDefinitionApi: Lazy<ActivityDefinitionApiClient> = lazy {
        monolithRetrofit.value.create(
            ActivityDefinitionApiClient::class.java
        )
    }
}
