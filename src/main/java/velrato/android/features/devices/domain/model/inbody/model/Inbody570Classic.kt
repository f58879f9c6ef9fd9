package velrato.android.features.devices.domain.model.inbody.model

import android.content.pm.PackageManager

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.devices.ExternalConnection
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.features.devices.R
import velrato.android.features.devices.domain.model.BluetoothDevice

import javax.inject.Inject

/**
 * Shares name, description and icons with Inbody570 but stores its MAC address, name and sync time
 * under separate classic keys.
 */
class Inbody570Classic @Inject constructor() : BluetoothDevice(), ExternalConnection.Syncable, ExternalConnection.BodyMetricsTrackable {
    @Inject lateinit var packageManager: PackageManager
    @Inject lateinit var resourceRetriever: ResourceRetriever

    override val displayName: String get() = resourceRetriever.getString(R.string.inbody_570_name)
    override val description: Int get() = R.string.inbody_570_description
    override val iconResId: Int get() = R.drawable.ic_inbody_570
    override val largeIconResId: Int get() = R.drawable.ic_inbody_570_large
    override val macAddress: String get() = VelratoAppBase.prefs.sharedPreferences.getString(VELRATO_DEVICE_INBODY_570_CLASSIC_MAC_ADDRESS, "") ?: "";
    override val savedName: String get() = VelratoAppBase.prefs.sharedPreferences.getString(VELRATO_DEVICE_INBODY_570_CLASSIC_SAVED_NAME, "") ?: ""
    override val model: Model get() = Model.INBODY_570_CLASSIC
    /**
     * Unlike Inbody570 this is the literal text INBODY with no wildcards or case flag; if matched
     * as a full regex it only accepts that exact name.
     */
    override val namePattern: String get() = "INBODY"
    override val pairingCode: String? get() = null
    override val hasBluetoothLe: Boolean get() = packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)
    override val isSupported: Boolean get() = true
    override val requiredPermissions: Array<String> get() = arrayOf()
    /**
     * Defaults to 0 millis when this model has never synced.
     */
    override val lastSyncTime: Timestamp get() = Timestamp.fromMillis(VelratoAppBase.prefs.sharedPreferences.getLong(VELRATO_DEVICE_INBODY_570_CLASSIC_LAST_SYNC, 0))

    companion object {
        // Keys must stay distinct from the Inbody570 ones so pairing one model never overwrites
        // the other's saved values.
        const val VELRATO_DEVICE_INBODY_570_CLASSIC_MAC_ADDRESS = "device.inbody_570_classic.mac_address"
        const val VELRATO_DEVICE_INBODY_570_CLASSIC_SAVED_NAME = "device.inbody_570_classic.name"
        const val VELRATO_DEVICE_INBODY_570_CLASSIC_LAST_SYNC = "device.inbody_570_classic.last_sync"
    }
}
