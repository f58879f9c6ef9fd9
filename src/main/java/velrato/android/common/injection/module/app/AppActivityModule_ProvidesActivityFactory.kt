/*
 * Hands the activity held by an AppActivityModule out as a plain Activity.
 */
package velrato.android.common.injection.module.app

import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata
import android.app.Activity

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class AppActivityModule_ProvidesActivityFactory(
    private val module: AppActivityModule,
) : Factory<Activity> {

    /**
     * Returns the module's own FragmentActivity, widened to Activity; nothing is created or looked
     * up.
     */
    override fun get(): Activity = providesActivity(module)

    companion object {
        @JvmStatic
        fun providesActivity(module: AppActivityModule): Activity = module.activity
    }
}
