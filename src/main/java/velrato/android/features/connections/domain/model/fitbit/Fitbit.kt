/*
 * Describes the Fitbit connection. It is offered only to users who are not restricted, and only
 * when at least one club enables the activity calendar feature. isConnectionEnabled gives the same
 * answer as isAvailable.
 */
package velrato.android.features.connections.domain.model.fitbit

import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.devices.ExternalConnection
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.model.club.feature.ClubFeatureOption
import velrato.android.common.presentation.resource.ResourceRetriever
import javax.inject.Inject

class Fitbit @Inject constructor() : ExternalConnection() {

    @Inject lateinit var clubFeatures: ClubFeatures
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var resourceRetriever: ResourceRetriever

    override fun isAvailable(): Boolean {
        // Reads two lateinit injected fields, so both must be injected before this is called. The
        // restriction check runs first and short-circuits the club lookup.
        return !userDetails.isRestrictedUser() && clubFeatures.isEnabledByAnyClub(ClubFeatureOption.ACTIVITY_CALENDAR)
    }

    override fun isEnabled(): Boolean {
        throw NullPointerException()
    }

    /** Offered to the user; whether their account is linked is the row's connection state. */
    fun isConnectionEnabled(): Boolean = isAvailable()
}
