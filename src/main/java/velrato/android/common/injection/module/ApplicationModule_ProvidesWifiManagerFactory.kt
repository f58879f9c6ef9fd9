/*
 * Provides the platform WifiManager.
 */
package velrato.android.common.injection.module

import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata
import android.content.Context
import android.net.wifi.WifiManager

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class ApplicationModule_ProvidesWifiManagerFactory(
    private val module: ApplicationModule,
) : Factory<WifiManager> {

    override fun get(): WifiManager = providesWifiManager(module)

    companion object {
        // The lookup goes through the application context rather than the module's context as
        // given, so the service is never obtained from an activity the module holds; a null result
        // throws at the cast.
        @JvmStatic
        fun providesWifiManager(module: ApplicationModule): WifiManager = module.context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
    }
}
