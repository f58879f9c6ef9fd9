/*
 * Provides the platform InputMethodManager for the ApplicationModule's context.
 */
package velrato.android.common.injection.module

import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata
import android.content.Context
import android.view.inputmethod.InputMethodManager

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class ApplicationModule_ProvidesInputMethodManagerFactory(
    private val module: ApplicationModule,
) : Factory<InputMethodManager> {

    override fun get(): InputMethodManager = providesInputMethodManager(module)

    companion object {
        // Looks the service up on module.context itself, not its application context; a lookup
        // that yields another type or null fails the cast with an exception.
        @JvmStatic
        fun providesInputMethodManager(module: ApplicationModule): InputMethodManager = module.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    }
}
