/*
 * Describes the Inbody570 model as a syncable, body-metric-tracking Bluetooth device. Its display
 * text and icons come from resources, while the stored MAC address, saved name and last sync time
 * are read from shared preferences under the keys in the companion object.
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

class Inbody570 @Inject constructor() : BluetoothDevice(), ExternalConnection.Syncable, ExternalConnection.BodyMetricsTrackable {
    /**
     * Both fields are set by field injection after construction, so calling getTitle or
     * getHasBluetoothLe before injection throws, because they are lateinit.
     */
    @Inject lateinit var packageManager: PackageManager
    @Inject lateinit var resourceRetriever: ResourceRetriever

    override fun getTitle(): String = resourceRetriever.getString(R.string.inbody_570_name)
    override fun getDescription(): Int = R.string.inbody_570_description
    override fun getIconResId(): Int = R.drawable.ic_inbody_570
    override fun getLargeIconResId(): Int = R.drawable.ic_inbody_570_large
    /**
     * Yields an empty string when no address was saved; the elvis also covers the platform type
     * that getString returns.
     */
    override fun getMacAddress(): String = VelratoAppBase.prefs.sharedPreferences.getString(VELRATO_DEVICE_INBODY_570_MAC_ADDRESS, "") ?: "";
    override fun getSavedName(): String = VelratoAppBase.prefs.sharedPreferences.getString(VELRATO_DEVICE_INBODY_570_SAVED_NAME, "") ?: ""
    override fun getModel(): Model = Model.INBODY_570
    /**
     * Case-insensitive regex that matches any name containing INBODY anywhere, for example
     * "InBody570-01".
     */
    override fun getNamePattern(): String = "(?i).*INBODY.*"
    override fun getPairingCode(): String? = null
    override fun getHasBluetoothLe(): Boolean = packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)
    override fun isSupported(): Boolean = true
    override fun getRequiredPermissions(): Array<String> = arrayOf()
    /**
     * A missing preference reads as 0, so fromMillis receives 0 for a device that has never stored
     * a sync time.
     */
    override fun getLastSyncTime(): Timestamp = Timestamp.fromMillis(VelratoAppBase.prefs.sharedPreferences.getLong(VELRATO_DEVICE_INBODY_570_LAST_SYNC, 0))

    companion object {
        const val VELRATO_DEVICE_INBODY_570_MAC_ADDRESS = "device.inbody_570.mac_address"
        const val VELRATO_DEVICE_INBODY_570_SAVED_NAME = "device.inbody_570.name"
        const val VELRATO_DEVICE_INBODY_570_LAST_SYNC = "device.inbody_570.last_sync"
    }
}
