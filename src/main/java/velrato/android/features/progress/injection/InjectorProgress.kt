/*
 * Gets the progress feature's injection components for an activity, a fragment or a view from
 * CommonInjector's factory. Callers then call inject on them.
 */
package velrato.android.features.progress.injection

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import velrato.android.common.injection.CommonInjector
import velrato.android.features.progress.injection.component.ProgressActivityComponent
import velrato.android.features.progress.injection.component.ProgressFragmentComponent
import velrato.android.features.progress.injection.component.ProgressViewComponent

/** Hands the progress screens, fragments and views their component from the app's factory. */
object InjectorProgress {

    /**
     * The factory returns a general type, so the result is cast. If the factory hands back any
     * other type for this class, the cast throws ClassCastException.
     */
    fun getComponent(activity: FragmentActivity): ProgressActivityComponent =
        CommonInjector.factory.provideForActivity(ProgressActivityComponent::class, activity) as ProgressActivityComponent

    /**
     * Works the same way for fragments, through provideForFragment.
     */
    fun getComponent(fragment: Fragment): ProgressFragmentComponent =
        CommonInjector.factory.provideForFragment(ProgressFragmentComponent::class, fragment) as ProgressFragmentComponent

    /**
     * Works the same way for views and list holders, through provideForView.
     */
    fun getComponent(view: View): ProgressViewComponent =
        CommonInjector.factory.provideForView(ProgressViewComponent::class, view) as ProgressViewComponent
}
