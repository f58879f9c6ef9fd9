/*
 * Describes the Polar heart-rate tracker option: a case-insensitive name pattern, the Polar icon
 * as both placeholder and icon, a branded title from ResourceRetriever, and prefs keys under the
 * device.polar_heartrate_trackers prefix. isSupported requires Bluetooth LE hardware and a user
 * check that mirrors MyzoneDevice, differing only in the feature key.
 */
package velrato.android.features.devices.domain.model.thirdparty.polar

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

class PolarDevice @Inject constructor() : BluetoothDevice() {

    @Inject lateinit var resourceRetriever : ResourceRetriever
    @Inject lateinit var clubFeatures : ClubFeatures
    @Inject lateinit var userDetails : UserDetails

    @Inject lateinit var packageManager: PackageManager

    /**
     * The match is case-insensitive and anchored at the start, so "POLAR 12AB" and "polar" match
     * while "my polar" does not.
     */
    override fun getNamePattern() = "(?i)^(Polar).*"

    override fun getAlternateName() : String? {
        return null
    }

    override fun getPlaceholderResId(): Int = R.drawable.ic_polar_icon

    /**
     * This reuses the generic heart-rate disclaimer string shared with OtherOpenBluetoothDevice,
     * not a Polar-specific subtitle.
     */
    override fun getSubtitleResId(): Int = R.string.devices_other_heartrate_disclaimer

    override fun getTitle(): String = resourceRetriever.getString(R.string.devices_brand_polar)

    override fun getModel(): Model = Model.POLAR_DEVICES

    override fun getIconResId(): Int = R.drawable.ic_polar_icon

    override fun getSavedName(): String = io.reactivex.internal.operators.flowable.JsonAdapterHelpers.readString(VelratoAppBase.prefs, "device.polar_heartrate_trackers.name", "")

    override fun getMacAddress(): String = io.reactivex.internal.operators.flowable.JsonAdapterHelpers.readString(VelratoAppBase.prefs, "device.polar_heartrate_trackers.mac_address", "")

    override fun getServiceUuid(): UUID = UUID.fromString("0000180d-0000-1000-8000-00805f9b34fb")

    /**
     * A restricted user gets false, and an unrestricted user without club features gets true. A
     * club-feature user gets a_2.y on feature.enable_polar_heartrate_trackers, with default false,
     * OR'ed with shouldBypassPaywall.
     */
    override fun isEnabledForUser() : Boolean {
        if (!userDetails.isRestrictedUser()) {
            // Without club features the device is always available, otherwise the club's feature flag decides
            if (userDetails.usesClubFeatures()) {
                return a_2.y(VelratoAppBase.prefs, "feature.enable_polar_heartrate_trackers", false) || shouldBypassPaywall
            }
            return true
        }

        return false
    }

    override fun isSupported(): Boolean {
        // The user check runs only if the device reports the Bluetooth LE system feature.
        return packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE) && isEnabledForUser()
    }

    companion object
}
