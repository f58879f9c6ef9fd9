/*
 * Checks ProfileStatRank's three range lists for gaps and overlaps from zero to Int.MAX_VALUE, and
 * checks which rank a bound belongs to.
 */
package velrato.android.virtuagym.presentation.screen.profile.model

import org.junit.Assert.assertEquals
import org.junit.Test

/** The stat sheet ranks a total by the first rank whose range holds it; none may be left out. */
class ProfileStatRankTest {

    /**
     * Ranges must tile every non-negative Int in entry order. For example, if one range ends at
     * 4999, the next must start at 5000.
     */
    private fun assertCoversAllNonNegative(ranges: List<IntRange>) {
        assertEquals(0, ranges.first().first)
        ranges.zipWithNext().forEach { (lower, upper) -> assertEquals(lower.last + 1, upper.first) }
        assertEquals(Int.MAX_VALUE, ranges.last().last)
    }

    @Test
    fun eachStatsRangesFollowOneAnotherFromZeroUp() {
        assertCoversAllNonNegative(ProfileStatRank.entries.map { it.burntCaloriesRange })
        assertCoversAllNonNegative(ProfileStatRank.entries.map { it.kmTravelledRange })
        assertCoversAllNonNegative(ProfileStatRank.entries.map { it.minutesExercisedRange })
    }

    @Test
    fun aTotalOnABoundRanksInTheHigherRank() {
        // single also fails if no rank, or more than one rank, holds 5000. Both cases would break
        // the tiling.
        assertEquals(ProfileStatRank.IRON, ProfileStatRank.entries.single { 5000 in it.burntCaloriesRange })
        assertEquals(ProfileStatRank.RUBY, ProfileStatRank.entries.single { 1000 in it.kmTravelledRange })
    }
}
