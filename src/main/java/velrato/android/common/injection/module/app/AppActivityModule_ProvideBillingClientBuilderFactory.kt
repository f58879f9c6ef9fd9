/*
 * Supplies a BillingClient.Builder started from the AppActivityModule's activity.
 */
package velrato.android.common.injection.module.app

import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata
import com.android.billingclient.api.BillingClient

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class AppActivityModule_ProvideBillingClientBuilderFactory(
    private val module: AppActivityModule,
) : Factory<BillingClient.Builder> {

    /**
     * Each get() takes a new builder from BillingClient.newBuilder, so one consumer's listener or
     * options never appear on another's builder.
     */
    override fun get(): BillingClient.Builder = provideBillingClientBuilder(module)

    companion object {
        @JvmStatic
        fun provideBillingClientBuilder(module: AppActivityModule): BillingClient.Builder = BillingClient.newBuilder(module.activity)
    }
}
