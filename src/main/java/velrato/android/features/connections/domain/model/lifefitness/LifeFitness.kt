/*
 * Decides whether this external connection is offered: only to users who are not restricted, when
 * at least one club has the activity calendar feature enabled, and never with a setup step.
 */
package velrato.android.features.connections.domain.model.lifefitness

import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.devices.ExternalConnection
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.model.club.feature.ClubFeatureOption
import velrato.android.common.presentation.resource.ResourceRetriever

import javax.inject.Inject

class LifeFitness @Inject constructor() : ExternalConnection() {

    /**
     * These fields are injected after construction, so reading any of them before injection throws
     * UninitializedPropertyAccessException.
     */
    @Inject lateinit var clubFeatures: ClubFeatures
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var resourceRetriever: ResourceRetriever

    override fun isAvailable(): Boolean {
        // Because && short-circuits, clubFeatures is never queried for a restricted user.
        return userDetails.isRestricted().not() && clubFeatures.isEnabledByAnyClub(
                ClubFeatureOption.ACTIVITY_CALENDAR
            )
    }

    override fun isSetupRequired(): Boolean {
        return false
    }


    /** Offered to the user; whether their account is linked is the row's connection state. */
    fun isConnectionEnabled(): Boolean = isAvailable()
}
