/*
 * Dagger component with application scope; its one method fills the @Inject fields of the GPS
 * tracking session service.
 */
package velrato.android.gps_tracking.component

import dagger.Component
import velrato.android.common.injection.scope.ApplicationScope
import velrato.android.gps_tracking.service.GpsTrackingSessionService

@ApplicationScope
@Component
interface GpsTrackingApplicationComponent {
    fun injectGpsTrackingSessionService(gpsTrackingSessionService: GpsTrackingSessionService)
}
