package velrato.android.common.injection.module

import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata

/**
 * Unscoped Dagger factory. Each get() reads context.assets again, and the return type is Any, so
 * consumers receive it untyped.
 */
@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class ApplicationModule_ProvideAssetManagerFactory(
    private val module: ApplicationModule,
) : Factory<Any> {

    override fun get(): Any {
        val instance = module.context.assets
        return instance
    }
}
