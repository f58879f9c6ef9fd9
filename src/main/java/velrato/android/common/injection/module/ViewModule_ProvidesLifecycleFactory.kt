/*
 * A Factory over a ViewModule whose get() delegates to a static lookup that any caller can use
 * without an instance.
 */
package velrato.android.common.injection.module

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata

/**
 * The lifecycle of the activity that holds the view.
 */
@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class ViewModule_ProvidesLifecycleFactory(
    private val module: ViewModule,
) : Factory<Lifecycle> {

    override fun get(): Lifecycle = providesLifecycle(module)

    companion object {
        // The activity comes from walking the context's ContextWrapper chain; one that does not
        // implement LifecycleOwner, such as a plain android.app.Activity, fails the cast with
        // ClassCastException.
        @JvmStatic
        fun providesLifecycle(module: ViewModule): Lifecycle =
            (ViewModule_ProvidesActivityFactory.providesActivity(module) as LifecycleOwner).lifecycle
    }
}
