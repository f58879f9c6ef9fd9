/*
 * Provides the platform ConnectivityManager for the ApplicationModule's context.
 */
package velrato.android.common.injection.module

import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata
import android.content.Context
import android.net.ConnectivityManager

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class ApplicationModule_ProvidesConnectivityManagerFactory(
    private val module: ApplicationModule,
) : Factory<ConnectivityManager> {

    override fun get(): ConnectivityManager = providesConnectivityManager(module)

    companion object {
        // The service is looked up by name and cast; a null lookup makes the cast to the non-null
        // type throw NullPointerException instead of handing out null.
        @JvmStatic
        fun providesConnectivityManager(module: ApplicationModule): ConnectivityManager = module.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }
}
