/*
 * Supplies the PackageManager by reading it from the ApplicationModule's context on each get();
 * nothing is cached here, so any reuse is left to the caller.
 */
package velrato.android.common.injection.module

import android.content.pm.PackageManager
import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class ApplicationModule_ProvidePackageManagerFactory(
    private val module: ApplicationModule,
) : Factory<PackageManager> {

    override fun get(): PackageManager {
        val instance = module.context.packageManager
        return instance
    }
}
