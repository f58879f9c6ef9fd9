/*
 * Supplies a Lifecycle to the dependency graph by reading, on each get call, the lifecycle of the
 * fragment held by the given module.
 */
package velrato.android.common.injection.module.app

import androidx.lifecycle.Lifecycle
import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
class AppFragmentModule_ProvidesLifecycleFactory(
    @JvmField val module: AppFragmentModule
) : Factory<Lifecycle> {

    override fun get(): Lifecycle {
        return module.fragment.lifecycle
    }
}
