/*
 * Supplies the Lifecycle of the fragment held by FragmentModule, reading module.fragment.lifecycle
 * on every get() so the result is whatever that fragment currently exposes.
 */
package velrato.android.common.injection.module

import androidx.lifecycle.Lifecycle
import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class FragmentModule_ProvidesLifecycleFactory(
    private val module: FragmentModule,
) : Factory<Lifecycle> {

    override fun get(): Lifecycle {
        val instance = module.fragment.lifecycle
        return instance
    }
}
