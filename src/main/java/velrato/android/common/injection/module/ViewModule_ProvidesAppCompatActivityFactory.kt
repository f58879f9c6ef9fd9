/*
 * Provides the activity behind a view's context as an AppCompatActivity.
 */
package velrato.android.common.injection.module

import androidx.appcompat.app.AppCompatActivity
import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class ViewModule_ProvidesAppCompatActivityFactory(
    private val module: ViewModule,
) : Factory<AppCompatActivity> {

    override fun get(): AppCompatActivity = providesAppCompatActivity(module)

    companion object {
        // Reuses the unwrapping lookup of ViewModule_ProvidesActivityFactory, which throws
        // IllegalStateException when there is no activity; an activity that is not an
        // AppCompatActivity fails the cast with ClassCastException.
        @JvmStatic
        fun providesAppCompatActivity(module: ViewModule): AppCompatActivity =
            ViewModule_ProvidesActivityFactory.providesActivity(module) as AppCompatActivity
    }
}
