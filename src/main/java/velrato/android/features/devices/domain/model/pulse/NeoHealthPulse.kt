/*
 * Describes the Pulse band to the device list. Its titles and images come from resources, and its
 * saved name and address come from app preferences. Whether it is offered depends on the user's
 * restriction and club status, a feature flag or pairing, and isBluetoothLeAvailable also checks
 * the phone's Bluetooth LE support.
 */
package velrato.android.features.devices.domain.model.pulse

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
 * The Neo Health Pulse heart-rate band. It speaks the standard heart rate service, and is
 * stored under the "device.neo_health_pulse." keys.
 */
class NeoHealthPulse @Inject constructor() : BluetoothDevice() {

    @Inject lateinit var resourceRetriever: ResourceRetriever
    @Inject lateinit var packageManager: PackageManager
    @Inject lateinit var clubFeatures: ClubFeatures
    @Inject lateinit var userDetails: UserDetails

    /** Like the Beat: never for restricted users, always outside clubs, else by flag or pairing. */
    override fun isEnabled(): Boolean =
        !userDetails.isRestricted() &&
            (!userDetails.isClubMember() ||
                VelratoAppBase.prefs.getBoolean("feature.enable_neo_health_pulse", false) ||
                isPaired())

    /**
     * Both conditions must hold, so a phone without Bluetooth LE hides the band even from users
     * whom isEnabled admits.
     */
    override fun isBluetoothLeAvailable(): Boolean =
        packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE) && isEnabled()

    override fun getTitle(): String = resourceRetriever.getString(R.string.pulse_title)

    override fun getTitleResId(): Int = R.string.pulse

    override fun getImageResource(): Int = R.drawable.img_pulse

    override fun getThumbnailResource(): Int = R.drawable.ic_heart_rate

    override fun getSavedName(): String = VelratoAppBase.prefs.getAppPreference("device.neo_health_pulse.name", "")

    /**
     * Read from preferences on each call, so a newly stored address is seen at once.
     */
    override fun getMacAddress(): String = VelratoAppBase.prefs.getAppPreference("device.neo_health_pulse.mac_address", "")

    override fun getServiceUuid(): UUID = HEART_RATE_SERVICE_UUID

    override fun getModel(): Model = Model.PULSE

    /**
     * Case-sensitive and anchored at the start: an advertised name such as "PULSE 01" matches,
     * while "Pulse 01" does not.
     */
    override fun getNamePattern(): String = "^(PULSE).*"
}
