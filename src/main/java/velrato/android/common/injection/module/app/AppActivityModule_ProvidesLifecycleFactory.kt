/*
 * Provides the Lifecycle of the activity that an AppActivityModule holds.
 */
package velrato.android.common.injection.module.app

import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata
import androidx.lifecycle.Lifecycle

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class AppActivityModule_ProvidesLifecycleFactory(
    private val module: AppActivityModule,
) : Factory<Lifecycle> {

    override fun get(): Lifecycle = providesLifecycle(module)

    companion object {
        // A FragmentActivity is a LifecycleOwner, so reading lifecycle needs no cast, and it is
        // read anew on each call.
        @JvmStatic
        fun providesLifecycle(module: AppActivityModule): Lifecycle = module.activity.lifecycle
    }
}
