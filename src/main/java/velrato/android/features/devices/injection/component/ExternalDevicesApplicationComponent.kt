/*
 * Declares an app-scoped component with two member-injection methods. A caller passes an
 * already-created BluetoothDeviceHeartRateSessionService or JStyleService, and its @Inject fields
 * are then filled from this scope.
 */
package velrato.android.features.devices.injection.component

import com.google.android.datatransport.runtime.dagger.Component
import velrato.android.common.injection.scope.app.AppApplicationScope
import velrato.android.features.devices.domain.heartrate.BluetoothDeviceHeartRateSessionService
import velrato.android.features.devices.domain.model.jstyle.common.service.JStyleService

@AppApplicationScope
@Component
interface ExternalDevicesApplicationComponent {
    fun injectHeartRateSessionService(service: BluetoothDeviceHeartRateSessionService)
    fun injectJStyleService(service: JStyleService)
}
