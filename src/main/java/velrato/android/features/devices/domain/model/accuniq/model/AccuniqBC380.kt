/*
 * Describes the BC380 scale as a Bluetooth device that can sync and track body metrics. Its saved
 * MAC address, name and last sync time come from preferences under keys prefixed
 * "device.accuniq_bc380.". Title and LE support rely on the injected ResourceRetriever and
 * PackageManager, which must be set before getTitle or isBluetoothLeAvailable runs, because
 * reading a lateinit property before injection throws.
 */
package velrato.android.features.devices.domain.model.accuniq.model

import android.content.pm.PackageManager
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.devices.ExternalConnection
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.features.devices.R
import velrato.android.features.devices.domain.model.BluetoothDevice
import javax.inject.Inject

class AccuniqBC380 @Inject constructor() : BluetoothDevice(), ExternalConnection.Syncable,
    ExternalConnection.BodyMetricsTrackable {

    companion object {
        const val DEFAULT_MAC_ADDRESS = ""
        /**
         * With no stored sync time, getLastSyncTimestamp builds its Timestamp from 0 milliseconds.
         */
        const val DEFAULT_LAST_SYNC = 0L
    }

    @Inject
    lateinit var packageManager: PackageManager
    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    /**
     * Always enabled, unlike NeoHealthBeat, which depends on the user's status.
     */
    override fun isEnabled() = true

    override fun getLastSyncTimestamp(): Timestamp {
        val epoch = VelratoAppBase.prefs.getSharedPrefs().getLong("device.accuniq_bc380.last_sync", DEFAULT_LAST_SYNC)
        return Timestamp.Factory.fromMillis(epoch)
    }

    override fun isBluetoothLeAvailable(): Boolean {
        // LE support here depends only on the hardware feature, not on isEnabled.
        return packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)
    }

    override fun getTitle(): String {
        return resourceRetriever.getString(R.string.accuniq_bc380)
    }

    override fun getImageResource() = R.drawable.img_accuniq_bc380

    override fun getMacAddress() = VelratoAppBase.prefs.getAppPreference("device.accuniq_bc380.mac_address", DEFAULT_MAC_ADDRESS)
    override fun getModel() = Model.ACCUNIQ_BC380

    override fun getNamePattern(): String {
        return "BC380"
    }

    override fun getSavedName() = VelratoAppBase.prefs.getAppPreference("device.accuniq_bc380.name", "")

    override fun getTitleResId() = R.string.connect_accuniq_bc380

    override fun getSubtitle(): String? = null

    /**
     * Declares no runtime permissions of its own.
     */
    override fun getRequiredPermissions(): Array<String> {
        return emptyArray()
    }

    override fun getThumbnailResource() = R.drawable.ic_accuniq_bc380
}
