/*
 * Presents Garmin heart-rate straps as a Bluetooth LE device read over the heart rate service,
 * with their name and address kept in app preferences. isSupported combines the phone's Bluetooth
 * LE support with isEnabledForUser, which decides by the user's restriction and club status.
 */
package velrato.android.features.devices.domain.model.thirdparty.garmin

import android.content.pm.PackageManager
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.features.devices.R
import velrato.android.features.devices.domain.model.BluetoothDevice
import java.util.UUID
import javax.inject.Inject

/**
 * Garmin heart-rate straps, stored under the "device.garmin_heartrate_trackers." keys like the
 * Polar and Myzone trackers.
 */
class GarminDevice @Inject constructor() : BluetoothDevice() {

    @Inject lateinit var resourceRetriever: ResourceRetriever
    @Inject lateinit var clubFeatures: ClubFeatures
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var packageManager: PackageManager

    /** Garmin straps advertise as "HRM-Pro:123456", "HRM-Dual:..." or with the brand name. */
    override fun getNamePattern() = "(?i)^(Garmin|HRM).*"

    /**
     * Uses the same drawable as the icon.
     */
    override fun getPlaceholderResId(): Int = R.drawable.ic_garmin_icon

    override fun getSubtitleResId(): Int = R.string.devices_other_heartrate_disclaimer

    override fun getTitle(): String = resourceRetriever.getString(R.string.devices_brand_garmin)

    override fun getModel(): Model = Model.GARMIN_DEVICES

    override fun getIconResId(): Int = R.drawable.ic_garmin_icon

    override fun getSavedName(): String = VelratoAppBase.prefs.fetchString("device.garmin_heartrate_trackers.name", "")

    override fun getMacAddress(): String = VelratoAppBase.prefs.fetchString("device.garmin_heartrate_trackers.mac_address", "")

    override fun getServiceUuid(): UUID = HEART_RATE_SERVICE_UUID

    /**
     * Restricted users never get the straps. Users of club features get them only when the
     * "feature.enable_garmin_heartrate_trackers" flag is set or shouldBypassPaywall holds, and
     * everyone else always does. For example, a club user with the flag false and no bypass gets
     * false.
     */
    override fun isEnabledForUser(): Boolean {
        if (!userDetails.isRestrictedUser()) {
            if (userDetails.usesClubFeatures()) {
                return VelratoAppBase.prefs.getBoolean("feature.enable_garmin_heartrate_trackers", false) || shouldBypassPaywall
            }
            return true
        }
        return false
    }

    /**
     * Bluetooth LE is checked first, so isEnabledForUser is not consulted on phones without it.
     */
    override fun isSupported(): Boolean =
        packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE) && isEnabledForUser()
}
