/*
 * Describes the Beat heart-rate strap as a Bluetooth device that exposes the standard Heart Rate
 * service UUID and accepts names starting with BEAT. Whether it is offered depends on the injected
 * UserDetails, plus a feature flag or an existing pairing, and LE availability also requires that
 * check. Its saved name and MAC address come from app preferences, and its subtitle appears only
 * when ClubFeatures enables buying.
 */
package velrato.android.features.devices.domain.model.beat

import android.content.pm.PackageManager
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.features.devices.R
import velrato.android.features.devices.domain.model.BluetoothDevice
import java.util.UUID
import javax.inject.Inject

class NeoHealthBeat @Inject constructor() : BluetoothDevice() {

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    @Inject
    lateinit var packageManager: PackageManager

    @Inject
    lateinit var clubFeatures: ClubFeatures

    @Inject
    lateinit var userDetails: UserDetails

    private val heartRateServiceUuid = UUID.fromString("0000180d-0000-1000-8000-00805f9b34fb")

    /**
     * Restricted users never see it and unrestricted non-club members always do. A club member
     * needs the "feature.enable_neo_health_beat" flag, which is false when unset, or a paired
     * device.
     */
    override fun isEnabled(): Boolean {
        return !userDetails.isRestricted() &&
            (!userDetails.isClubMember() ||
                VelratoAppBase.prefs.getSharedPrefs().getBoolean("feature.enable_neo_health_beat", false) ||
                isPaired())
    }

    override fun isBluetoothLeAvailable(): Boolean {
        return packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE) && isEnabled()
    }

    override fun getTitle(): String {
        return resourceRetriever.getString(R.string.beat_title)
    }

    override fun getTitleResId(): Int = R.string.beat

    override fun getImageResource(): Int = R.drawable.img_beat

    override fun getSubtitle(): String? {
        var subtitle: String? = null
        if (clubFeatures.isNeoHealthBuyEnabled()) {
            subtitle = resourceRetriever.getString(R.string.connect_beat_subtitle)
        }
        return subtitle
    }

    override fun getSavedName(): String = VelratoAppBase.prefs.getAppPreference("device.neo_health_beat.name", "")

    override fun getServiceUuid() = heartRateServiceUuid

    override fun getMacAddress(): String = VelratoAppBase.prefs.getAppPreference("device.neo_health_beat.mac_address", "")

    override fun getModel(): Model = Model.BEAT

    override fun getThumbnailResource(): Int = R.drawable.ic_heart_rate

    /**
     * The regex is case-sensitive and anchored at the start: "BEAT-01" matches, while "MyBEAT" and
     * "beat" do not.
     */
    override fun getNamePattern(): String = "^(BEAT).*"

    companion object
}
