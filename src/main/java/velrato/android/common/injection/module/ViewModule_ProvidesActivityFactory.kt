package velrato.android.common.injection.module

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata

/**
 * The activity is found by unwrapping the view's context; a view outside an activity has none
 * and this throws IllegalStateException.
 */
@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class ViewModule_ProvidesActivityFactory(
    private val module: ViewModule,
) : Factory<Activity> {

    override fun get(): Activity = providesActivity(module)

    companion object {
        @JvmStatic
        fun providesActivity(module: ViewModule): Activity {
            var context: Context? = module.context
            while (context is ContextWrapper) {
                if (context is Activity) return context
                context = context.baseContext
            }
            throw IllegalStateException("The view's context is no activity")
        }
    }
}
