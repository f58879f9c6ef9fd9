/*
 * Describes the Inbody570Classic model the same way as Inbody570 and reuses its title, description
 * and icon resources. It keeps its own preference keys, so each model's MAC address, name and last
 * sync time are stored apart.
 */
package velrato.android.features.devices.domain.model.inbody.model

import android.content.pm.PackageManager

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.devices.ExternalConnection
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.features.devices.R
import velrato.android.features.devices.domain.model.BluetoothDevice

import javax.inject.Inject

class Inbody570Classic @Inject constructor() : BluetoothDevice(), ExternalConnection.Syncable, ExternalConnection.BodyMetricsTrackable {
    /**
     * Both lateinit fields must be injected before getTitle or getHasBluetoothLe runs, or the
     * access throws.
     */
    @Inject lateinit var packageManager: PackageManager
    @Inject lateinit var resourceRetriever: ResourceRetriever

    override fun getTitle(): String = resourceRetriever.getString(R.string.inbody_570_name)
    override fun getDescription(): Int = R.string.inbody_570_description
    override fun getIconResId(): Int = R.drawable.ic_inbody_570
    override fun getLargeIconResId(): Int = R.drawable.ic_inbody_570_large
    /**
     * Returns an empty string when nothing is saved under the classic key, even if Inbody570 has
     * an address stored.
     */
    override fun getMacAddress(): String = VelratoAppBase.prefs.sharedPreferences.getString(VELRATO_DEVICE_INBODY_570_CLASSIC_MAC_ADDRESS, "") ?: "";
    override fun getSavedName(): String = VelratoAppBase.prefs.sharedPreferences.getString(VELRATO_DEVICE_INBODY_570_CLASSIC_SAVED_NAME, "") ?: ""
    override fun getModel(): Model = Model.INBODY_570_CLASSIC
    /**
     * Plain text without the (?i) flag or the wildcards used by Inbody570, so a full-match regex
     * would accept only the exact uppercase name INBODY.
     */
    override fun getNamePattern(): String = "INBODY"
    override fun getPairingCode(): String? = null
    override fun getHasBluetoothLe(): Boolean = packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)
    override fun isSupported(): Boolean = true
    override fun getRequiredPermissions(): Array<String> = arrayOf()
    /**
     * Defaults to 0 when no sync time has been saved for this model.
     */
    override fun getLastSyncTime(): Timestamp = Timestamp.fromMillis(VelratoAppBase.prefs.sharedPreferences.getLong(VELRATO_DEVICE_INBODY_570_CLASSIC_LAST_SYNC, 0))

    companion object {
        const val VELRATO_DEVICE_INBODY_570_CLASSIC_MAC_ADDRESS = "device.inbody_570_classic.mac_address"
        const val VELRATO_DEVICE_INBODY_570_CLASSIC_SAVED_NAME = "device.inbody_570_classic.name"
        const val VELRATO_DEVICE_INBODY_570_CLASSIC_LAST_SYNC = "device.inbody_570_classic.last_sync"
    }
}
