package velrato.android.features.devices.domain.model.pulse

import velrato.android.features.devices.domain.model.OpenBluetoothHeartRateController
import javax.inject.Inject

/** Reads the Neo Health Pulse, which speaks the standard heart rate profile. */
class NeoHealthPulseController @Inject constructor() : OpenBluetoothHeartRateController()
