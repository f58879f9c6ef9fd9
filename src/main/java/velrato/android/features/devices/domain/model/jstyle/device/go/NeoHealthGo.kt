package velrato.android.features.devices.domain.model.jstyle.device.go

import android.content.pm.PackageManager
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.devices.ExternalConnection
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.features.devices.R
import velrato.android.features.devices.domain.model.BluetoothDevice
import java.util.UUID
import javax.inject.Inject

/**
 * The Neo Health Go activity tracker (a JStyle band): it syncs steps and activity, measures heart
 * rate, and can show call and WhatsApp notifications. Its state is kept under the
 * "device.neo_health_go." keys.
 */
class NeoHealthGo @Inject constructor() : BluetoothDevice(), ExternalConnection.Syncable {

    @Inject lateinit var resourceRetriever: ResourceRetriever
    @Inject lateinit var packageManager: PackageManager
    @Inject lateinit var clubFeatures: ClubFeatures
    @Inject lateinit var userDetails: UserDetails

    override fun isEnabled(): Boolean =
        !userDetails.isRestricted() &&
            (!userDetails.isClubMember() ||
                VelratoAppBase.prefs.getBoolean("feature.enable_neo_health_go", false) ||
                isPaired())

    override fun isBluetoothLeAvailable(): Boolean =
        packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE) && isEnabled()

    override fun getTitle(): String = resourceRetriever.getString(R.string.neo_health_go_name)

    override fun getTitleResId(): Int = R.string.activity_tracker

    override fun getImageResource(): Int = R.drawable.img_go

    override fun getThumbnailResource(): Int = R.drawable.ic_devices_go

    override fun getSavedName(): String = VelratoAppBase.prefs.getAppPreference("device.neo_health_go.name", "")

    override fun getMacAddress(): String = VelratoAppBase.prefs.getAppPreference("device.neo_health_go.mac_address", "")

    override fun getServiceUuid(): UUID = SERVICE_UUID

    /** The band reports heart rate over its own service, not the standard one. */
    override fun isHeartRateCapable(): Boolean = true

    override fun getModel(): Model = Model.GO

    override fun getNamePattern(): String = "(?i)^(J-Style|Go|NeoHealth Go).*"

    override fun getLastSyncTimestamp(): Timestamp = lastSync

    var lastSync: Timestamp
        get() = Timestamp.fromMillis(VelratoAppBase.prefs.fetchLong("device.neo_health_go.last_sync"))
        set(value) = VelratoAppBase.prefs.setLong(value.millis, "device.neo_health_go.last_sync")

    /** The firmware version the band reported, such as "V15"; empty before the first sync. */
    var firmwareVersion: String
        get() = VelratoAppBase.prefs.fetchString("device.neo_health_go.version", "")
        set(value) = VelratoAppBase.prefs.putString("device.neo_health_go.version", value)

    /** The user's daily step target on the band; 0 when none is set. */
    var dailyTarget: Int
        get() = VelratoAppBase.prefs.fetchInt("device.neo_health_go.daily_target", 0)
        set(value) = VelratoAppBase.prefs.saveInt(value, "device.neo_health_go.daily_target")

    fun isCallNotificationEnabled(): Boolean =
        VelratoAppBase.prefs.getBoolean("device.neo_health_go.call_notification", false)

    fun setCallNotificationEnabled(enabled: Boolean) =
        VelratoAppBase.prefs.putBoolean("device.neo_health_go.call_notification", enabled)

    fun isWhatsAppNotificationEnabled(): Boolean =
        VelratoAppBase.prefs.getBoolean("device.neo_health_go.whatsapp_notification", false)

    fun setWhatsAppNotificationEnabled(enabled: Boolean) =
        VelratoAppBase.prefs.putBoolean("device.neo_health_go.whatsapp_notification", enabled)

    companion object {
        /** The JStyle band's data service. */
        val SERVICE_UUID: UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb")
    }
}
