package velrato.android.virtuagym.presentation.screen.fitpointsexplanation.model

import velrato.android.virtuagym.presentation.screen.connectionoverview.device.model.ConnectionDeviceOverviewModel
import javax.inject.Inject

/**
 * Fitpoints are earned from heart rate; the explanation offers to connect a device while the
 * connection overview still lists devices that can be connected.
 */
class FitpointsExplanationStateProvider @Inject constructor() {

    @Inject
    lateinit var connectionDeviceOverviewModel: ConnectionDeviceOverviewModel

    fun provideState(): FitpointsExplanationState =
        FitpointsExplanationState(showConnectDevice = connectionDeviceOverviewModel.connectableItems.isNotEmpty())
}

data class FitpointsExplanationState(val showConnectDevice: Boolean)
