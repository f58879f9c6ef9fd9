/*
 * Supplies the AssetManager by reading it from the ApplicationModule's stored context, so the
 * result follows whatever Context that module was built with.
 */
package velrato.android.common.injection.module

import android.content.res.AssetManager
import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata

/**
 * Unscoped Dagger factory. Each get() reads context.assets again.
 */
@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class ApplicationModule_ProvideAssetManagerFactory(
    private val module: ApplicationModule,
) : Factory<AssetManager> {

    override fun get(): AssetManager {
        val instance = module.context.assets
        return instance
    }
}
