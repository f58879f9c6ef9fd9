package velrato.android.features.devices.domain.model.jstyle.device.go

import android.content.Context
import android.content.Intent
import kotlinx.coroutines.flow.MutableStateFlow
import velrato.android.common.domain.UserDetails
import javax.inject.Inject

/**
 * Starts the band's sync service (JStyleService), which reads the days of activity and sleep from
 * the paired band.
 */
class NeoHealthGoController @Inject constructor() {

    @Inject lateinit var neoHealthGoCommandFactory: NeoHealthGoCommandFactory
    @Inject lateinit var neoHealthGo: NeoHealthGo
    @Inject lateinit var userDetails: UserDetails

    /** The components hand the context to the command factory only. */
    val context: Context get() = neoHealthGoCommandFactory.context

    /** What the service does on its next start; by default it syncs the activity days. */
    val mode = MutableStateFlow(Mode())

    class Mode(var syncData: Boolean = true, var firmwareUpdate: Boolean = false) {
        fun disable() {
            syncData = false
            firmwareUpdate = false
        }
    }

    var factory: NeoHealthGoCommandFactory
        get() = neoHealthGoCommandFactory
        set(value) {
            neoHealthGoCommandFactory = value
        }

    /** The intent that starts the sync service for the paired band. */
    fun createServiceIntent(): Intent =
        Intent(ACTION_SYNC)
            .setClassName(context, SERVICE_CLASS_NAME)
            .putExtra(EXTRA_MAC_ADDRESS, neoHealthGo.getMacAddress())
            .putExtra(EXTRA_SYNC_DATA, mode.value.syncData)
            .putExtra(EXTRA_FIRMWARE_UPDATE, mode.value.firmwareUpdate)

    fun getServiceIntent(): Intent = createServiceIntent()

    /** Syncs when a band is paired; false otherwise. */
    fun sync(): Boolean {
        if (!neoHealthGo.isPaired()) return false
        return context.startService(createServiceIntent()) != null
    }

    fun syncData(): Boolean = sync()

    companion object {
        const val ACTION_SYNC = "neo_health_go.sync"
        const val EXTRA_MAC_ADDRESS = "extra_mac_address"
        const val EXTRA_SYNC_DATA = "extra_sync_data"
        const val EXTRA_FIRMWARE_UPDATE = "extra_firmware_update"
        const val SERVICE_CLASS_NAME = "velrato.android.features.devices.domain.model.jstyle.common.service.JStyleService"
    }
}
