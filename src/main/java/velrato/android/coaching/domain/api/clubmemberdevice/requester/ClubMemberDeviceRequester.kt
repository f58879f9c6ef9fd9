package velrato.android.coaching.domain.api.clubmemberdevice.requester

import velrato.android.coaching.domain.api.CoachApiClient
import velrato.android.common.data.api.requester.ApiRequester
import javax.inject.Inject

/**
 * The requests for the devices that club members connected (ClubMemberDeviceApiClient); the
 * ANT session's fitzone interactor holds it.
 */
class ClubMemberDeviceRequester @Inject constructor() : ApiRequester() {

    @Inject
    lateinit var coachApiClient: CoachApiClient
}
