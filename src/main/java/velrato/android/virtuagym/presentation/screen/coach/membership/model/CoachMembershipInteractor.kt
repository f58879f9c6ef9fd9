package velrato.android.virtuagym.presentation.screen.coach.membership.model

import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.model.club.CoachMembership
import velrato.android.common.domain.prefs.ClubPrefsDataMapper

/**
 * The coach's current membership of the coaching app, as stored in the primary club's prefs by
 * ClubPrefsDataMapper and by a finished purchase. With nothing stored the coach is on FREE.
 */
class CoachMembershipInteractor {

    fun getCoachMembership(): CoachMembership {
        val prefs = VelratoAppBase.prefs
        val id = prefs.getString(PREFIX + "coach_app_membership_type", "")
        val tier = prefs.getString(PREFIX + "coach_app_membership_tier", "")
        val type = CoachMembership.Type.entries.firstOrNull { it.androidTechnicalName == id || it.simpleName == tier }
            ?: CoachMembership.Type.FREE
        val maxClients = prefs.getInt(PREFIX + "coach_app_membership_max_clients", type.maxClients)
        return CoachMembership(type, maxClients, id.ifEmpty { type.androidTechnicalName })
    }

    fun getInstance(): CoachMembership = getCoachMembership()

    fun currentMembership(): CoachMembership = getCoachMembership()

    fun currentMembershipType(): CoachMembership.Type = getCoachMembership().type

    fun getMembershipType(): CoachMembership.Type = currentMembershipType()

    private companion object {
        const val PREFIX = ClubPrefsDataMapper.PREFIX
    }
}
