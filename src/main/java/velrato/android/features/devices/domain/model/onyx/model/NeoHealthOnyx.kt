/*
 * Describes the Onyx Bluetooth scale as a device entry. Its title, images and model come from
 * resources and constants, while its saved name, MAC address and last sync time are read from app
 * preferences under the device.neo_health_onyx keys. The four lateinit dependencies are set by
 * field injection, so they must be in place before any method that reads them runs. isSupported
 * combines isFeatureEnabled with a Bluetooth LE hardware check.
 */
package velrato.android.features.devices.domain.model.onyx.model

import android.content.pm.PackageManager
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.devices.ExternalConnection
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.features.devices.R
import velrato.android.features.devices.domain.model.BluetoothDevice
import javax.inject.Inject

class NeoHealthOnyx @Inject constructor() :
    BluetoothDevice(),
    ExternalConnection.Syncable,
    ExternalConnection.BodyMetricsTrackable {

    @Inject
    lateinit var clubFeatures: ClubFeatures

    @Inject
    lateinit var packageManager: PackageManager

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    override fun getTitle(): String = resourceRetriever.getString(R.string.neo_health_onyx_name)

    override fun getSubtitle(): String? = null

    /**
     * Example: a non-coach gets true at once, and the later checks are skipped. A coach gets true
     * only if the club flag is on or this scale already reports a connection.
     */
    override fun isFeatureEnabled(): Boolean {
        // Only coaches depend on the feature flag
        return !userDetails.isCoach()
                || clubFeatures.isNeoHealthOnyxEnabled()
                || isConnected()
    }

    /**
     * A device without Bluetooth LE hardware is never supported, whatever isFeatureEnabled
     * returns.
     */
    override fun isSupported(): Boolean {
        val hasLe = packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)
        return hasLe && isFeatureEnabled()
    }

    override fun getIconResId(): Int = R.drawable.ic_devices_facebars

    override fun getImageResId(): Int = R.drawable.onyx

    override fun getBrandName(): String = "Onyx Scale"

    override fun getModel(): Model = Model.ONYX

    override fun getSavedName(): String =
        VelratoAppBase.prefs.fetchString("device.neo_health_onyx.name", "")

    override fun getMacAddress(): String =
        VelratoAppBase.prefs.fetchString("device.neo_health_onyx.mac_address", "")

    override fun getLastSyncTimestamp(): Timestamp =
        Timestamp.from(VelratoAppBase.prefs.fetchLong("device.neo_health_onyx.last_sync"))

    /**
     * These are twelve metric keys; the Se model lists the same ones except daily_calorie_advice.
     */
    override fun getMetricTypes(): Array<String> =
        arrayOf(
            "weight",
            "bmi",
            "fat",
            "fat_free_mass",
            "fat_mass",
            "visceral",
            "muscle_perc",
            "musclemass",
            "daily_calorie_advice",
            "bonemass_percent",
            "bonemass",
            "bodywater",
        )

    override fun getTitleResId(): Int = R.string.weight_tracker

    companion object {
        const val DEFAULT_OFFSET = 0
    }

    /**
     * The stored id is matched to a level, with 1 passed as the fallback id. 0 gives LEVEL_ONE and
     * 1 gives LEVEL_TWO. An unknown id such as 5 matches nothing, so LEVEL_TWO is returned and its
     * id is saved back; saveInt takes the value first, then the key. Null is never returned
     * despite the nullable type.
     */
    fun getActivityLevel(): NeoHealthOnyxActivityLevel? {
        val id = VelratoAppBase.prefs.fetchInt("device.neo_health_onyx.daily_target", 1)
        return NeoHealthOnyxActivityLevel.entries.firstOrNull {
            it.id == id
        } ?: run {
            NeoHealthOnyxActivityLevel.LEVEL_TWO.also { defaultLevel ->
                VelratoAppBase.prefs.saveInt(defaultLevel.id, "device.neo_health_onyx.daily_target")
            }
        }
    }
}
