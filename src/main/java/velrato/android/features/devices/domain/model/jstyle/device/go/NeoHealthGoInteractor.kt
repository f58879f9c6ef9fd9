package velrato.android.features.devices.domain.model.jstyle.device.go

import kotlinx.coroutines.flow.MutableStateFlow
import javax.inject.Inject

/**
 * Drives the Go band's sync service from the settings screen. The service learns from its start
 * intent what to do (the controller's mode): read the band's activity days, ready the firmware
 * update, or, with the mode disabled, drop the connection and stop.
 */
class NeoHealthGoInteractor @Inject constructor() {

    @Inject lateinit var neoHealthGo: NeoHealthGo
    @Inject lateinit var neoHealthGoController: NeoHealthGoController

    val mode: MutableStateFlow<NeoHealthGoController.Mode> get() = neoHealthGoController.mode

    /** Starts the service in the given mode; false when no band is paired. */
    fun start(syncData: Boolean, firmwareUpdate: Boolean): Boolean {
        mode.value = NeoHealthGoController.Mode(syncData, firmwareUpdate)
        return neoHealthGoController.sync()
    }

    /** Stops whatever the service runs for the band, so the band's settings can be changed. */
    fun refresh() {
        mode.value.disable()
        neoHealthGoController.sync()
    }
}
