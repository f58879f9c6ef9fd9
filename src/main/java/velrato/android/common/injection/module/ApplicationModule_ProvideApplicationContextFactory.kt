/*
 * Provides the application's Context, derived from the context that an ApplicationModule holds.
 */
package velrato.android.common.injection.module

import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata
import android.content.Context

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class ApplicationModule_ProvideApplicationContextFactory(
    private val module: ApplicationModule,
) : Factory<Context> {

    override fun get(): Context = provideApplicationContext(module)

    companion object {
        // Going through applicationContext means that even a module built with an activity hands
        // consumers the application's context, not that activity.
        @JvmStatic
        fun provideApplicationContext(module: ApplicationModule): Context = module.context.applicationContext
    }
}
