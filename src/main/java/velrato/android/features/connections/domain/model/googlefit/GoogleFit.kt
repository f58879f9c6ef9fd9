/*
 * Describes the Google Fit connection state, read from app preferences and club features.
 * Availability needs a non-restricted user plus a preference flag that falls back to a club
 * resource boolean. Enabled also needs the activity calendar to be on. The last sync time and the
 * user's own connection switch are read from stored preferences.
 */
package velrato.android.features.connections.domain.model.googlefit

import velrato.android.common.VelratoAppBase
import velrato.android.common.R
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.devices.ExternalConnection
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.presentation.permission.PermissionChecker
import velrato.android.common.presentation.resource.ResourceRetriever
import javax.inject.Inject

class GoogleFit @Inject constructor() : ExternalConnection(), ExternalConnection.Syncable {

    @Inject lateinit var clubFeatures: ClubFeatures
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var resourceRetriever: ResourceRetriever
    @Inject lateinit var permissionChecker: PermissionChecker

    override fun getLastSyncTime(): Timestamp {
        // Stored as epoch milliseconds. When nothing has been stored yet, the result is the
        // timestamp for 0 ms.
        return Timestamp.fromMillis(VelratoAppBase.getPrefs().sharedPreferences.getLong("google_fit.last_sync", 0L))
    }

    override fun isAvailable(): Boolean {
        // The club resource value applies only until the "feature.enable_google_fit" preference
        // has been written.
        return !userDetails.isRestrictedUser() && VelratoAppBase.getPrefs().getBoolean("feature.enable_google_fit",
                clubFeatures.getResourceBoolean(R.bool.GoogleFitEnabled))
    }

    override fun isEnabled(): Boolean {
        // The activity calendar check comes first, so isAvailable is only evaluated when that
        // check passes.
        return clubFeatures.isActivityCalendarEnabled() && isAvailable()
    }

    fun isConnectionEnabled(): Boolean {
        // Independent of availability, and false until the preference is set.
        return VelratoAppBase.getPrefs().getBoolean("google_fit.connection_enabled", false)
    }
}
