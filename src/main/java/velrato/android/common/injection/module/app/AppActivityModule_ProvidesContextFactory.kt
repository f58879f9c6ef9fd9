/*
 * Provides the AppActivityModule's activity as the Context binding.
 */
package velrato.android.common.injection.module.app

import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata
import android.content.Context

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class AppActivityModule_ProvidesContextFactory(
    private val module: AppActivityModule,
) : Factory<Context> {

    override fun get(): Context = providesContext(module)

    companion object {
        // The activity itself is the Context, so consumers get an activity context bound to that
        // activity's lifetime, not the application's.
        @JvmStatic
        fun providesContext(module: AppActivityModule): Context = module.activity
    }
}
