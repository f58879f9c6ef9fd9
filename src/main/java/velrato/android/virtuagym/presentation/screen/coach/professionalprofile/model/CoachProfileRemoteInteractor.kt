/*
 * Both methods suspend, read the user id from UserDetails on each call and return the requester's
 * result as is; nothing is caught, so exceptions from the request reach the caller.
 */
package velrato.android.virtuagym.presentation.screen.coach.professionalprofile.model

import velrato.android.coaching.domain.api.coachprofile.requester.CoachProfileRequester
import velrato.android.coaching.domain.model.coachprofile.CoachProfile
import velrato.android.coaching.domain.model.coachprofile.CoachProfileMapper
import velrato.android.common.domain.UserDetails
import javax.inject.Inject

/** Sends the signed-in coach's professional profile to the server, new or changed. */
class CoachProfileRemoteInteractor @Inject constructor() {

    @Inject
    lateinit var requester: CoachProfileRequester

    @Inject
    lateinit var mapper: CoachProfileMapper

    @Inject
    lateinit var userDetails: UserDetails

    /**
     * The profile is keyed by the user id, not by the club or member id.
     */
    suspend fun createCoachProfile(coachProfile: CoachProfile) =
        requester.createCoachProfile(userDetails.getUserId(), coachProfile)

    suspend fun updateCoachProfile(coachProfile: CoachProfile) =
        requester.updateCoachProfile(userDetails.getUserId(), coachProfile)
}
