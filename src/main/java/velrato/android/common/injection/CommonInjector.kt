/*
 * Gives static access to the four component kinds by asking one shared AppComponentFactory for
 * each component class and casting the result to the matching interface.
 */
package velrato.android.common.injection

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import velrato.android.common.injection.component.ActivityComponent
import velrato.android.common.injection.component.ApplicationComponent
import velrato.android.common.injection.component.FragmentComponent
import velrato.android.common.injection.component.ViewComponent

class CommonInjector {

    companion object {
        /**
         * Must be assigned before any accessor below runs; reading a lateinit before assignment
         * throws UninitializedPropertyAccessException.
         */
        lateinit var factory: AppComponentFactory

        fun applicationComponent(): ApplicationComponent {
            // The cast is checked only at runtime: if the factory returns an object of another
            // type for this class, a ClassCastException is thrown here, and likewise in the other
            // three accessors.
            return factory.provide(ApplicationComponent::class) as ApplicationComponent
        }

        fun activityComponent(activity: FragmentActivity): ActivityComponent {
            return factory.provideForActivity(ActivityComponent::class, activity) as ActivityComponent
        }

        fun fragmentComponent(fragment: Fragment): FragmentComponent {
            return factory.provideForFragment(FragmentComponent::class, fragment) as FragmentComponent
        }

        fun viewComponent(view: View): ViewComponent {
            return factory.provideForView(ViewComponent::class, view) as ViewComponent
        }
    }
}
