/*
 * Supplies a BillingClient.Builder started from the ActivityModule's activity.
 */
package velrato.android.common.injection.module

import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata
import com.android.billingclient.api.BillingClient

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class ActivityModule_ProvideBillingClientBuilderFactory(
    private val module: ActivityModule,
) : Factory<BillingClient.Builder> {

    /**
     * Each get() calls BillingClient.newBuilder afresh, so every consumer configures its own
     * builder, and settings made by one do not reach another.
     */
    override fun get(): BillingClient.Builder = provideBillingClientBuilder(module)

    companion object {
        @JvmStatic
        fun provideBillingClientBuilder(module: ActivityModule): BillingClient.Builder = BillingClient.newBuilder(module.activity)
    }
}
