/*
 * Describes the Onyx SE scale as a device entry, built like the Onyx class but with its own title,
 * images, model and device.neo_health_onyx_se preference keys for name, MAC address and last sync
 * time. Its subtitle and its visibility depend on club feature flags from the injected
 * ClubFeatures. isSupported adds a Bluetooth LE hardware check. The four lateinit dependencies
 * must be injected before any method that reads them is called.
 */
package velrato.android.features.devices.domain.model.onyx.model

import android.content.pm.PackageManager
import android.os.Build
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.devices.ExternalConnection
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.features.devices.R
import velrato.android.features.devices.domain.model.BluetoothDevice
import javax.inject.Inject

class NeoHealthOnyxSe @Inject constructor() :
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

    override fun getTitle(): String = resourceRetriever.getString(R.string.neo_health_onyx_se_name)

    /**
     * The card gets a description only when the club's buy flag is on; otherwise the subtitle is
     * null.
     */
    override fun getSubtitle(): String? {
        return if (clubFeatures.isNeoHealthBuyEnabled()) {
            resourceRetriever.getString(R.string.neo_health_onyx_se_desc)
        } else {
            null
        }
    }

    /**
     * This uses the same rule as the Onyx class but with the Se flag: a coach sees the scale only
     * when that flag is on or the scale already reports a connection.
     */
    override fun isFeatureEnabled(): Boolean {
        // Only coaches depend on the feature flag
        return !userDetails.isCoach() ||
            clubFeatures.isNeoHealthOnyxSeEnabled() ||
            isConnected()
    }

    override fun isSupported(): Boolean {
        val hasLe = packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)
        return hasLe && isFeatureEnabled()
    }

    override fun getIconResId(): Int = R.drawable.ic_devices_facebars_se

    override fun getImageResId(): Int = R.drawable.onyx_se

    /**
     * The brand name is empty here, unlike the fixed name the Onyx class returns.
     */
    override fun getBrandName(): String = ""

    override fun getModel(): Model = Model.ONYX_SE

    override fun getSavedName(): String = VelratoAppBase.prefs.fetchString("device.neo_health_onyx_se.name", "")

    override fun getMacAddress(): String = VelratoAppBase.prefs.fetchString("device.neo_health_onyx_se.mac_address", "")

    override fun getLastSyncTimestamp(): Timestamp =
        Timestamp.from(VelratoAppBase.prefs.fetchLong("device.neo_health_onyx_se.last_sync"))

    /**
     * These are eleven metric keys, the Onyx list without daily_calorie_advice.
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
            "bonemass_percent",
            "bonemass",
            "bodywater",
        )

    override fun getTitleResId(): Int = R.string.weight_tracker

    /** Before Android 12 the scale is only found by a Bluetooth scan while location is on. */
    fun requiresLocationForTransfer(): Boolean = Build.VERSION.SDK_INT < Build.VERSION_CODES.S

    /**
     * This reads and writes the same device.neo_health_onyx.daily_target key as the Onyx class, so
     * both scales share one stored level. An unknown id is replaced by LEVEL_TWO, which is then
     * saved, and null is never returned.
     */
    fun getActivityLevel(): NeoHealthOnyxActivityLevel? {
        val id = VelratoAppBase.prefs.fetchInt("device.neo_health_onyx.daily_target", 1)
        return NeoHealthOnyxActivityLevel.entries
            .firstOrNull {
                it.id == id
            } ?: run {
                NeoHealthOnyxActivityLevel.LEVEL_TWO.also { defaultLevel ->
                    VelratoAppBase.prefs.saveInt(defaultLevel.id, "device.neo_health_onyx.daily_target")
                }
            }
    }
}
