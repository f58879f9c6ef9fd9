/*
 * Provides the platform NotificationManager for the ApplicationModule's context.
 */
package velrato.android.common.injection.module

import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata
import android.app.NotificationManager
import android.content.Context

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class ApplicationModule_ProvidesNotificationManagerFactory(
    private val module: ApplicationModule,
) : Factory<NotificationManager> {

    override fun get(): NotificationManager = providesNotificationManager(module)

    companion object {
        // Each get() makes a fresh lookup and the result is not stored; a null lookup throws at
        // the non-null cast rather than reaching consumers.
        @JvmStatic
        fun providesNotificationManager(module: ApplicationModule): NotificationManager = module.context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }
}
