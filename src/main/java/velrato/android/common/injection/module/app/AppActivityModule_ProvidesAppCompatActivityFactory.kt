/*
 * Provides the AppActivityModule's activity as an AppCompatActivity.
 */
package velrato.android.common.injection.module.app

import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata
import androidx.appcompat.app.AppCompatActivity

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class AppActivityModule_ProvidesAppCompatActivityFactory(
    private val module: AppActivityModule,
) : Factory<AppCompatActivity> {

    override fun get(): AppCompatActivity = providesAppCompatActivity(module)

    companion object {
        // The module stores only a FragmentActivity, so this cast throws ClassCastException when
        // the activity is a FragmentActivity that is not an AppCompatActivity.
        @JvmStatic
        fun providesAppCompatActivity(module: AppActivityModule): AppCompatActivity = module.activity as AppCompatActivity
    }
}
