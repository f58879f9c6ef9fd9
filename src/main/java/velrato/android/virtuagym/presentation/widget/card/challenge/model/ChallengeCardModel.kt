package velrato.android.virtuagym.presentation.widget.card.challenge.model

import velrato.android.common.domain.UserDetails
import velrato.android.virtuagym.domain.api.challenge.ChallengeRequester
import javax.inject.Inject

/**
 * What the in-progress challenges card loads from: the requester and the member it asks for.
 */
class ChallengeCardModel @Inject constructor() {

    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var challengeRequester: ChallengeRequester
}
