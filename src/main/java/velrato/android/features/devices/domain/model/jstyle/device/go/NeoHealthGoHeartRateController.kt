package velrato.android.features.devices.domain.model.jstyle.device.go

import android.annotation.SuppressLint
import velrato.android.features.devices.domain.model.OpenBluetoothHeartRateController
import javax.inject.Inject

/**
 * Reads the heart rate of the Neo Health Go band. The band reports it through the standard Heart
 * Rate Measurement characteristic as the open sensors do, at its paired address.
 */
@SuppressLint("MissingPermission")
class NeoHealthGoHeartRateController @Inject constructor() : OpenBluetoothHeartRateController() {

    @Inject
    lateinit var neoHealthGo: NeoHealthGo

    /** Connects to the paired band; false when none is paired. */
    fun connect(listener: Listener): Boolean =
        neoHealthGo.getMacAddress().isNotEmpty() && connect(neoHealthGo.getMacAddress(), listener)
}
