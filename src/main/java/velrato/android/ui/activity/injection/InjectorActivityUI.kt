/*
 * Looks up the Dagger components for the activity UI by asking CommonInjector.factory for a
 * component class with its host, which is an activity, a fragment or a view. Each result is cast
 * to the requested type. There are three real lookups, one per host kind; every other function
 * forwards to one of them, so a lookup has to be changed in one place only.
 */
package velrato.android.ui.activity.injection

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import velrato.android.common.injection.CommonInjector
import velrato.android.ui.activity.injection.component.ActivityUIActivityComponent
import velrato.android.ui.activity.injection.component.ActivityUIFragmentComponent
import velrato.android.ui.activity.injection.component.ActivityUIViewComponent

/**
 * Hands the activity-UI screens and widgets their components from the app's registered factory;
 * the callers read it under several names.
 */
class InjectorActivityUI {

    companion object {
        /**
         * The `as` cast throws ClassCastException if the factory returns something other than the
         * requested component type; the same holds for the fragment and view lookups.
         */
        fun get(activity: FragmentActivity) =
            CommonInjector.factory.provideForActivity(ActivityUIActivityComponent::class, activity) as ActivityUIActivityComponent

        /**
         * getComponent is overloaded on the argument's type, so the same name returns the
         * activity, fragment or view component.
         */
        fun getComponent(activity: FragmentActivity) = get(activity)

        fun component(fragment: Fragment) =
            CommonInjector.factory.provideForFragment(ActivityUIFragmentComponent::class, fragment) as ActivityUIFragmentComponent

        fun getComponent(fragment: Fragment) = component(fragment)

        fun getFragmentComponent(fragment: Fragment) = component(fragment)

        fun fromFragment(fragment: Fragment) = component(fragment)

        fun component(view: View) =
            CommonInjector.factory.provideForView(ActivityUIViewComponent::class, view) as ActivityUIViewComponent

        fun get(view: View) = component(view)

        fun getComponent(view: View) = component(view)

        fun fromView(view: View) = component(view)

        fun viewComponent(view: View) = component(view)

        fun getViewComponent(view: View) = component(view)

        fun injector(view: View) = component(view)
    }
}
