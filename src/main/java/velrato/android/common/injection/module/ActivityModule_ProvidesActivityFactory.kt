/*
 * Hands the activity held by an ActivityModule out as a plain Activity.
 */
package velrato.android.common.injection.module

import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata
import android.app.Activity

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class ActivityModule_ProvidesActivityFactory(
    private val module: ActivityModule,
) : Factory<Activity> {

    /**
     * Every get() returns the one object the module was built with; no activity is created or
     * looked up.
     */
    override fun get(): Activity = providesActivity(module)

    companion object {
        @JvmStatic
        fun providesActivity(module: ActivityModule): Activity = module.activity
    }
}
