package velrato.android.virtuagym.presentation.widget.card.challenge.model

import velrato.android.common.domain.UserDetails
import velrato.android.virtuagym.domain.api.challenge.ChallengeRequester
import javax.inject.Inject

/**
 * What the challenge card loads its challenges with: the requester and the user whose club and
 * id the requests name.
 */
class ChallengeCardModel @Inject constructor() {

    @Inject
    lateinit var challengeRequester: ChallengeRequester

    @Inject
    lateinit var userDetails: UserDetails
}
