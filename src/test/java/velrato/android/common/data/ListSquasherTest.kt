package velrato.android.common.data

import org.junit.Assert.assertEquals
import org.junit.Test
import velrato.android.common.data.unit.Timestamp

class ListSquasherTest {

    /** Squashes into (start of the group, the timestamps in it). */
    private class Squasher(private val maxCount: Int) : ListSquasher<Pair<Long, List<Long>>>() {
        override fun squashGroup(group: ArrayList<Pair<Long, List<Long>>>, squashedTimestamp: Timestamp) =
            squashedTimestamp.millis to group.flatMap { it.second }

        override fun toTimestamp(item: Pair<Long, List<Long>>): Timestamp = Timestamp.fromMillis(item.first)

        override fun getMaxCount() = maxCount
    }

    private fun items(vararg times: Long) = times.map { it to listOf(it) }

    @Test
    fun shortListOnlyDropsRepeatedTimestamps() {
        val squashed = Squasher(3).squash(items(10, 10, 20))

        assertEquals(listOf(10L, 20L), squashed.map { it.first })
    }

    @Test
    fun longListIsSquashedIntoTimeGroupsThatStartAtTheirSlot() {
        // Range 100 over at most 2 entries gives groups of 50. The first item flushes alone and
        // starts the next group too; the last item flushes that group, stamped with its slot start.
        val squashed = Squasher(2).squash(items(0, 10, 40, 100))

        assertEquals(listOf(0L to listOf(0L), 50L to listOf(0L, 10L, 40L, 100L)), squashed)
    }

    @Test
    fun longListWithOneTimestampIsSquashedWithoutCrashing() {
        // Range 0 is taken as groups of 1: the first item flushes alone, the rest fall in the slot after it.
        val squashed = Squasher(2).squash(items(5, 5, 5))

        assertEquals(listOf(5L to listOf(5L), 6L to listOf(5L, 5L, 5L)), squashed)
    }
}
