/*
 * Describes the MYZONE heart-rate tracker option: a case-insensitive name pattern, branding
 * drawables and title, prefs keys for the saved name and MAC address, and a fixed service UUID.
 * isSupported combines a Bluetooth LE hardware check with isEnabledForUser, which reads the
 * injected UserDetails and a per-device feature key.
 */
package velrato.android.features.devices.domain.model.thirdparty.myzone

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

class MyzoneDevice @Inject constructor() : BluetoothDevice() {

    @Inject lateinit var resourceRetriever : ResourceRetriever
    @Inject lateinit var clubFeatures : ClubFeatures
    @Inject lateinit var userDetails : UserDetails

    @Inject lateinit var packageManager: PackageManager

    /**
     * The pattern is anchored at the start and ignores case, so "myzone-01" and "MyZone hr" match
     * while "hr myzone" does not.
     */
    override fun getNamePattern() = "(?i)^(MYZONE).*"

    override fun getAlternateName() : String? {
        return null
    }

    override fun getPlaceholderResId(): Int = R.drawable.ic_myzone_icon

    override fun getSubtitleResId(): Int = R.string.devices_subtitle_bluetooth_low_energy

    override fun getTitle(): String = resourceRetriever.getString(R.string.devices_brand_myzone)

    override fun getModel(): Model = Model.MYZONE_DEVICES

    override fun getIconResId(): Int = R.drawable.ic_myzone_icon

    override fun getSavedName(): String = io.reactivex.internal.operators.flowable.JsonAdapterHelpers.readString(VelratoAppBase.prefs, "device.myzone_heartrate_trackers.name", "")

    override fun getMacAddress(): String = io.reactivex.internal.operators.flowable.JsonAdapterHelpers.readString(VelratoAppBase.prefs, "device.myzone_heartrate_trackers.mac_address", "")

    /**
     * This is the same literal used by PolarDevice and OtherOpenBluetoothDevice. UUID.fromString
     * throws IllegalArgumentException on malformed input, so edits must keep the 8-4-4-4-12 hex
     * form.
     */
    override fun getServiceUuid(): UUID = UUID.fromString("0000180d-0000-1000-8000-00805f9b34fb")

    /**
     * There are three outcomes. A restricted user gets false. An unrestricted user without club
     * features gets true. An unrestricted club-feature user gets a_2.y on the enable key, with
     * default false, OR'ed with shouldBypassPaywall.
     */
    override fun isEnabledForUser() : Boolean {
        if (!userDetails.isRestrictedUser()) {
            // Without club features the device is always available, otherwise the club's feature flag decides
            if (userDetails.usesClubFeatures()) {
                return a_2.y(VelratoAppBase.prefs, "feature.enable_myzone_heartrate_trackers", false) || shouldBypassPaywall
            }
            return true
        }

        return false
    }

    override fun isSupported(): Boolean {
        // Because && short-circuits, isEnabledForUser is not consulted on hardware without
        // Bluetooth LE.
        return packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE) && isEnabledForUser()
    }

    companion object
}
