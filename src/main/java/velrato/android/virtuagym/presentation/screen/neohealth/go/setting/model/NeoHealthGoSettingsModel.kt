package velrato.android.virtuagym.presentation.screen.neohealth.go.setting.model

import android.bluetooth.BluetoothAdapter
import android.content.Context
import velrato.android.common.domain.UserDetails
import velrato.android.features.devices.domain.model.jstyle.device.go.NeoHealthGo
import velrato.android.features.devices.domain.model.jstyle.device.go.NeoHealthGoController
import velrato.android.features.devices.domain.model.jstyle.device.go.NeoHealthGoInteractor
import velrato.android.features.devices.domain.model.jstyle.device.go.NeoHealthGoServiceBus
import javax.inject.Inject

/**
 * The Go band's settings: its sync and firmware-update runs go through the band's sync service;
 * a band that can't be reached (Bluetooth off, none paired) is reported on the service bus as not
 * found.
 */
class NeoHealthGoSettingsModel @Inject constructor() {

    @Inject lateinit var neoHealthGo: NeoHealthGo
    @Inject lateinit var neoHealthGoInteractor: NeoHealthGoInteractor
    @Inject lateinit var userDetails: UserDetails
    @JvmField var bluetoothAdapter: BluetoothAdapter? = null
    @Inject lateinit var context: Context

    val mode get() = neoHealthGoInteractor.mode

    fun getController(): NeoHealthGoController = neoHealthGoInteractor.neoHealthGoController

    /** Reads the band's activity days and state. */
    suspend fun retrieveDeviceState() = start(syncData = true, firmwareUpdate = false)

    /** Readies the band for its firmware update. */
    suspend fun enableFirmwareUpdate() = start(syncData = false, firmwareUpdate = true)

    private fun start(syncData: Boolean, firmwareUpdate: Boolean) {
        val started = bluetoothAdapter?.isEnabled == true && neoHealthGoInteractor.start(syncData, firmwareUpdate)
        if (!started) NeoHealthGoServiceBus().postDeviceNotFound()
    }
}
