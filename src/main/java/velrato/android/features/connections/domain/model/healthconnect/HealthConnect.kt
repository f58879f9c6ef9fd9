/*
 * Keeps the Health Connect link state in app preferences: an enabled flag, a manual-disable flag,
 * a permission-denied counter, two change tokens and the last sync time. setConnectionEnabled
 * routes to enableConnection or to the companion's disableConnection, and only the disable path
 * resets the tokens and the shared sync tracker. The availability checks read the SDK status, the
 * user's restriction and the club's features.
 */
package velrato.android.features.connections.domain.model.healthconnect

import android.content.Context
import androidx.health.connect.client.HealthConnectClient
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.devices.ExternalConnection
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.presentation.resource.ResourceRetriever
import javax.inject.Inject

class HealthConnect @Inject constructor() : ExternalConnection(), ExternalConnection.Syncable {

    /**
     * Lateinit, so calling the availability checks before injection throws
     * UninitializedPropertyAccessException.
     */
    @Inject lateinit var context: Context
    @Inject lateinit var clubFeatures: ClubFeatures
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var resourceRetriever: ResourceRetriever

    companion object {

        /**
         * Static, so callers can disable without an injected instance; isDisabledManually records
         * whether the user chose this, and setConnectionEnabled(false) passes false.
         */
        fun disableConnection(isDisabledManually: Boolean) {
            VelratoAppBase.getPrefs().putBoolean("health_connect.connection_enabled", false)
            VelratoAppBase.getPrefs().putString("health_connect.exercise_changes_token", "")
            VelratoAppBase.getPrefs().putString("health_connect.steps_changes_token", "")
            VelratoAppBase.getPrefs().putBoolean("health_connect.is_disabled_manually", isDisabledManually)
            CommonSyncTimestampTracker.clear(CommonSyncTimestampTracker.Options.HEALTH_CONNECT)
        }
    }

    /**
     * Reads 0 when no sync has happened, giving the epoch; the day replacer writes this key after
     * applying its changes.
     */
    override fun getLastSyncTimestamp(): Timestamp =
        Timestamp.fromMillis(VelratoAppBase.getPrefs().sharedPreferences.getLong("health_connect.last_sync", 0L))

    override fun isInstallationNeeded(): Boolean {
        // True for any status except SDK_UNAVAILABLE, so an SDK that still needs an update counts
        // too, and only for a user who is not restricted.
        return (HealthConnectClient.getSdkStatus(context) !=
                HealthConnectClient.SDK_UNAVAILABLE) && !userDetails.isRestrictedUser()
    }

    override fun isAvailableForClub(): Boolean {
        return clubFeatures.isActivityCalendarEnabled() && isInstallationNeeded()
    }

    /** Switching off goes through disableConnection, so the change tokens are cleared too. */
    fun setConnectionEnabled(enabled: Boolean) {
        if (enabled) enableConnection() else disableConnection(false)
    }

    fun isConnectionEnabled(): Boolean {
        return VelratoAppBase.Companion.getAppBooleanPreference(
            "health_connect.connection_enabled",
            false
        )
    }

    /**
     * Resets the denied counter to 0 and clears the manual flag, but leaves the change tokens as
     * they are.
     */
    fun enableConnection() {
        VelratoAppBase.getPrefs().putInt(0, "health_connect.permission_denied_amount")
        VelratoAppBase.getPrefs().putBoolean("health_connect.connection_enabled", true)
        VelratoAppBase.getPrefs().putBoolean("health_connect.is_disabled_manually", false)
    }
}
