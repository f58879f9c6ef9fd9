package velrato.android.features.devices.domain.model.jstyle.device.go

import android.content.Context
import android.content.Intent
import velrato.android.common.domain.UserDetails
import javax.inject.Inject

/**
 * Starts the band's sync service (JStyleService), which reads the days of activity and sleep from
 * the paired band.
 */
class NeoHealthGoController @Inject constructor() {

    @Inject lateinit var context: Context
    @Inject lateinit var neoHealthGoCommandFactory: NeoHealthGoCommandFactory
    @Inject lateinit var neoHealthGo: NeoHealthGo
    @Inject lateinit var userDetails: UserDetails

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

    /** Syncs when a band is paired; false otherwise. */
    fun sync(): Boolean {
        if (!neoHealthGo.isPaired()) return false
        return context.startService(createServiceIntent()) != null
    }

    fun syncData(): Boolean = sync()

    companion object {
        const val ACTION_SYNC = "neo_health_go.sync"
        const val EXTRA_MAC_ADDRESS = "extra_mac_address"
        const val SERVICE_CLASS_NAME = "velrato.android.features.devices.domain.model.jstyle.common.service.JStyleService"
    }
}
