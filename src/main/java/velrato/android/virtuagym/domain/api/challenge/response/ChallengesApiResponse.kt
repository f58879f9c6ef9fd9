/*
 * Holds a list of challenges for the search and joined calls of ChallengesApiClient.
 */
package velrato.android.virtuagym.domain.api.challenge.response

import velrato.android.networking.api.response.GetResponseWithListResult
import velrato.android.virtuagym.domain.api.challenge.jsonmodel.ChallengeJsonModel

/** A page of challenges. */
class ChallengesApiResponse : GetResponseWithListResult<ChallengeJsonModel> {
    /**
     * Null when absent.
     */
    override var result: List<ChallengeJsonModel>? = null
}
