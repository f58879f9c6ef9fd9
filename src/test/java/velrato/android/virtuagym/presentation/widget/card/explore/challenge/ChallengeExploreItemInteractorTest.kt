/*
 * Checks that ChallengeExploreItemInteractor.filterChallenges keeps only challenges that have not
 * started yet, returns at most twenty of them, and turns an empty input into an empty list.
 */
package velrato.android.virtuagym.presentation.widget.card.explore.challenge

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import velrato.android.virtuagym.domain.model.challenge.Challenge

class ChallengeExploreItemInteractorTest {

    /**
     * Seconds since the epoch, the same unit as the start and end given to every challenge below.
     */
    private val now = System.currentTimeMillis() / 1000

    private fun challenge(id: Long, start: Long, end: Long) = Challenge(
        id, "c$id", "", "", "steps", "steps", "", 1.0, "", 0.0, 0, "progress", start, end, 0, 0,
        false, false, false, false, false, true, false, true, false, null, null, emptyList(),
    )

    @Test
    fun exploreShowsOnlyUpcomingChallengesAndAtMostTwenty() {
        // Twenty-five challenges that start an hour ahead, so the cap of twenty has to drop five
        // of them.
        val upcoming = (1L..25L).map { challenge(it, now + 3600, now + 7200) }
        val running = challenge(100, now - 3600, now + 3600)
        val ended = challenge(101, now - 7200, now - 3600)

        val result = ChallengeExploreItemInteractor.filterChallenges(upcoming + running + ended)

        assertEquals(20, result.size)
        // Ids 100 (running) and 101 (ended) must both be filtered out.
        assertTrue(result.all { it.id in 1L..25L })
        assertEquals(emptyList<Challenge>(), ChallengeExploreItemInteractor.filterChallenges(emptyList()))
    }
}
