/*
 * Describes a catch-all heart-rate sensor option. Its name pattern accepts any device name, it
 * uses generic placeholder and icon drawables, and it keeps its saved name and MAC address under
 * its own prefs keys. Unlike the Myzone and Polar options, it is available only to unrestricted
 * users who use club features, and only when isSupported also finds Bluetooth LE.
 */
package velrato.android.features.devices.domain.model.thirdparty.other

import android.content.pm.PackageManager
import com.dravanex.scale.wsp.ble.a_2
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.features.devices.R
import velrato.android.features.devices.domain.model.BluetoothDevice
import java.util.UUID
import javax.inject.Inject

class OtherOpenBluetoothDevice @Inject constructor() : BluetoothDevice() {

    @Inject lateinit var resourceRetriever : ResourceRetriever
    @Inject lateinit var clubFeatures : ClubFeatures
    @Inject lateinit var userDetails : UserDetails

    @Inject lateinit var packageManager: PackageManager

    /**
     * Every name matches, including an empty one, because the lazy group may take zero characters.
     */
    override fun getNamePattern() = "(.*?)"

    override fun getAlternateName() : String? {
        return null
    }

    override fun getPlaceholderResId(): Int = R.drawable.placeholder_generic_heartrate_sensor

    override fun getSubtitleResId(): Int = R.string.devices_other_heartrate_disclaimer

    override fun getTitle(): String = resourceRetriever.getString(R.string.devices_brand_heartrate_generic)

    override fun getModel(): Model = Model.OTHER_DEVICES

    override fun getIconResId(): Int = R.drawable.ic_generic_heartrate_sensor_icon

    override fun getSavedName(): String = io.reactivex.internal.operators.flowable.JsonAdapterHelpers.readString(VelratoAppBase.prefs, "device.other_heartrate_trackers.name", "")

    override fun getMacAddress(): String = io.reactivex.internal.operators.flowable.JsonAdapterHelpers.readString(VelratoAppBase.prefs, "device.other_heartrate_trackers.mac_address", "")

    override fun getServiceUuid(): UUID = UUID.fromString("0000180d-0000-1000-8000-00805f9b34fb")

    /**
     * Users without club features get false here, whereas MyzoneDevice and PolarDevice return true
     * for them. Only unrestricted club-feature users reach the a_2.y check, which is OR'ed with
     * shouldBypassPaywall.
     */
    override fun isEnabledForUser() : Boolean {
        if (!userDetails.isRestrictedUser() && userDetails.usesClubFeatures()) {
            return a_2.y(VelratoAppBase.prefs, "feature.enable_other_heartrate_trackers", false) || shouldBypassPaywall
        }

        return false
    }

    override fun isSupported(): Boolean {
        // Both the Bluetooth LE system feature and isEnabledForUser must hold. The user check is
        // skipped when the hardware check fails.
        return packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE) && isEnabledForUser()
    }
}
