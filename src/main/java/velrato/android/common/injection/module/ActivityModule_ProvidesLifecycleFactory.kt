/*
 * Provides the Lifecycle of the activity that an ActivityModule holds.
 */
package velrato.android.common.injection.module

import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata
import androidx.lifecycle.Lifecycle

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class ActivityModule_ProvidesLifecycleFactory(
    private val module: ActivityModule,
) : Factory<Lifecycle> {

    override fun get(): Lifecycle = providesLifecycle(module)

    companion object {
        // Reads activity.lifecycle on each call rather than storing it, so the factory holds only
        // the module.
        @JvmStatic
        fun providesLifecycle(module: ActivityModule): Lifecycle = module.activity.lifecycle
    }
}
