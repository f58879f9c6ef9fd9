package velrato.android.features.devices.injection.component

import com.google.android.datatransport.runtime.dagger.Component
import velrato.android.common.injection.scope.app.AppApplicationScope
import velrato.android.features.devices.domain.heartrate.BluetoothDeviceHeartRateSessionService

@AppApplicationScope
@Component
interface ExternalDevicesApplicationComponent {
    fun injectHeartRateSessionService(service: BluetoothDeviceHeartRateSessionService)
}
