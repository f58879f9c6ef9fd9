/*
 * Picks challenges for the explore section through a static filter that needs none of the injected
 * fields.
 */
package velrato.android.virtuagym.presentation.widget.card.explore.challenge

import velrato.android.common.domain.UserDetails
import velrato.android.virtuagym.domain.api.challenge.ChallengeRequester
import velrato.android.virtuagym.domain.model.challenge.Challenge
import javax.inject.Inject
import kotlin.math.min

class ChallengeExploreItemInteractor @Inject constructor() {
    @Inject lateinit var challengeRequester: ChallengeRequester
    @Inject lateinit var userDetails: UserDetails

    companion object {
        private const val maxDisplayedExploreItems = 20

        @JvmStatic
        fun filterChallenges(challenges: List<Challenge>): List<Challenge> {
            var result = challenges
            if (result.isNotEmpty()) {
                // Shuffling before the take makes the kept items random; for example, 30 inputs
                // with 25 not yet started yield 20 of those 25.
                result = result.shuffled()
                result = result.filterNot { it.hasEnded() }
                // Only challenges that have not yet started get past both filters.
                result = result.filterNot { it.hasStarted() }
                result = result.take(min(challenges.size, maxDisplayedExploreItems))
            }
            return result
        }
    }
}
