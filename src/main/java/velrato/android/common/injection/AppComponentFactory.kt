/*
 * Defines the contract for looking up a component by its class, either app-wide or tied to an
 * activity, fragment or view, and the exception used when no component matches.
 */
package velrato.android.common.injection

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import kotlin.reflect.KClass

abstract class AppComponentFactory {
    abstract fun provide(componentClass: KClass<out Any>): Any
    abstract fun provideForActivity(componentClass: KClass<out Any>, activity: FragmentActivity): Any
    abstract fun provideForFragment(componentClass: KClass<out Any>, fragment: Fragment): Any
    abstract fun provideForView(componentClass: KClass<out Any>, view: View): Any

    /**
     * The message embeds componentName as given, so a null name reads "No component found for
     * null".
     */
    class ComponentException(componentName: String?) : Exception("No component found for $componentName")
}
