/*
 * Holds the one challenge that ChallengesApiClient.getById returns.
 */
package velrato.android.virtuagym.domain.api.challenge.response

import velrato.android.virtuagym.domain.api.challenge.jsonmodel.ChallengeJsonModel

/** One challenge. */
class ChallengeApiResponse {
    /**
     * Unset, it throws on read.
     */
    lateinit var result: ChallengeJsonModel
}
