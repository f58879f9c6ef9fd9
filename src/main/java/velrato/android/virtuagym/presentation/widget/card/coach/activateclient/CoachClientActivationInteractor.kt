/*
 * Fetches the invite code for one club member. It requests the member's invite key for the user's
 * club, takes the code out of the JSON response body and delivers it on the main thread.
 */
package velrato.android.virtuagym.presentation.widget.card.coach.activateclient

import velrato.android.coaching.domain.db.client.CoachClientDataMapper
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.clubmember.requester.ClubMemberRequester
import velrato.android.common.extensions.toMainThreadSingle
import org.json.JSONObject
import rx.Single
import javax.inject.Inject

class CoachClientActivationInteractor @Inject constructor() {

    @Inject
    lateinit var clubMemberRequester: ClubMemberRequester

    @Inject
    lateinit var coachClientDataMapper: CoachClientDataMapper

    @Inject
    lateinit var userDetails: UserDetails

    fun getMemberActivationCode(memberId: Long): Single<String> {
        return clubMemberRequester.getInviteKey(userDetails.clubId, memberId).map {
            // The body has to hold a result object with an invite_code string. If either is
            // missing, JSONObject throws, and map turns that into an error of the Single.
            JSONObject(it?.body).getJSONObject("result").getString("invite_code")
        }.toMainThreadSingle()
    }
}
