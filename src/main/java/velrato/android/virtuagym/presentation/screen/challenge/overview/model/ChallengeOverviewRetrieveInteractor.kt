package velrato.android.virtuagym.presentation.screen.challenge.overview.model

import velrato.android.common.domain.UserDetails
import velrato.android.virtuagym.domain.api.challenge.ChallengeRequester
import velrato.android.virtuagym.domain.model.challenge.Challenge
import javax.inject.Inject

/**
 * Loads the challenges of the overview grid: a page of the club's challenges for a search term,
 * or the challenges the member joined (history mode), and marks the joined ones.
 */
class ChallengeOverviewRetrieveInteractor @Inject constructor() {

    @Inject lateinit var challengeRequester: ChallengeRequester
    @Inject lateinit var userDetails: UserDetails

    /** One page (from 1) of the challenges matching [query]; an empty query lists them all. */
    suspend fun search(page: Int, query: String): List<Challenge> =
        challengeRequester.getByQuery(
            (page - 1) * PAGE_SIZE,
            System.currentTimeMillis() / 1000,
            query,
            userDetails.userId,
            PAGE_SIZE,
        )

    /** The challenges the logged-in member joined that match [query]. */
    suspend fun getJoined(query: String): List<Challenge> =
        challengeRequester.getJoinedForLoggedInUser(userDetails.clubId.toInt(), query)

    /** Grid items; a challenge carries the check mark when its id is among [joinedIds]. */
    fun toItems(challenges: List<Challenge>, joinedIds: Set<Long>): List<ChallengeItem> =
        challenges.map { ChallengeItem(it, it.id in joinedIds) }

    companion object {
        const val PAGE_SIZE = 20
    }
}
