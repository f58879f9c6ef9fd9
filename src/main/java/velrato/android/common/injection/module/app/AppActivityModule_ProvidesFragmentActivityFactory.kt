/*
 * Provides the AppActivityModule's activity under its declared FragmentActivity type.
 */
package velrato.android.common.injection.module.app

import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata
import androidx.fragment.app.FragmentActivity

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class AppActivityModule_ProvidesFragmentActivityFactory(
    private val module: AppActivityModule,
) : Factory<FragmentActivity> {

    /**
     * Unlike the AppCompatActivity provider, this one needs no cast, so it cannot fail for any
     * activity the module accepts.
     */
    override fun get(): FragmentActivity = providesFragmentActivity(module)

    companion object {
        @JvmStatic
        fun providesFragmentActivity(module: AppActivityModule): FragmentActivity = module.activity
    }
}
