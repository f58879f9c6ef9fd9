package velrato.android.common.data

import velrato.android.common.data.unit.Timestamp

import kotlin.math.ceil

abstract class ListSquasher<T> {

    abstract fun squashGroup(group: ArrayList<T>, squashedTimestamp: Timestamp): T

    abstract fun toTimestamp(item: T): Timestamp

    abstract fun getMaxCount(): Int

    /**
     * Will squash a list into groups. Does so based on timestamps broken into groups
     * Returns one entry from each group, made by [squashGroup].
     */
    open fun squash(items: List<T>): ArrayList<T> {

        // First handle the trivial case
        if (items.size <= getMaxCount()) {// Return a copy without the items that share a timestamp with an earlier one
            // Even below the limit, items with equal timestamps collapse to the first one.
            return ArrayList(items.distinctBy { toTimestamp(it).toLong() })
        }

        // Determine the minimum and maximum timestamps. Use this to help decide
        // how big the grouping should be, and the range
        val lastIndex: Int = items.size - 1
        // Assumes items are sorted by ascending timestamp, so first and last give the range.
        val minTimestamp = toTimestamp(items.first()).toLong()
        val maxTimestamp = toTimestamp(items.last()).toLong()
        val range = maxTimestamp - minTimestamp
        // With range 100 and max count 10, each group spans 10 time units; a zero range is
        // raised to a size of one so the division below stays valid.
        val newGroupSize = ceil(range.toFloat() / getMaxCount()).toLong().coerceAtLeast(1L)

        var squashedGroups = ArrayList<T>()

        var grouping = ArrayList<T>() as ArrayList<T>
        var startTimestamp = minTimestamp
        var offset = 1.0f // Number of group sizes to move the start of the next group by
        for ((index, group) in items.withIndex()) {

            // If this is the first or last index always grab it. Otherwise we
            // have to use the new grouping rules
            val first = index == 0
            val last = index == lastIndex

            // Timestamp of the current group
            val t = toTimestamp(group).toLong()

            // Add to group if pertinent
            if (t < startTimestamp && !first && !last) {
                grouping.add(group)
            } else {

                // Add the last item to the list of squashed groups, and remove
                // from pending groups
                if (first || last) {
                    // First and last items always start a squash, so they end up both in the
                    // flushed group and in the fresh one.
                    grouping.add(group)
                }
                // Squashed entries carry the group's start timestamp rather than any item's own
                // timestamp.
                val squashedGroup = squashGroup(grouping, Timestamp.Factory.fromLong(startTimestamp))
                squashedGroups.add(squashedGroup)

                // Take out the previously grouped items now that we've squashed it
                grouping = ArrayList()
                // Skips over empty slots: with size 10, start 0 and t 35, offset is 4.5 and the
                // next start becomes 40.
                offset = (t - startTimestamp) / newGroupSize + 1.0f
                startTimestamp = offset.toLong() * newGroupSize + startTimestamp

                // Initialize with the current item. Note that it could be the case that
                // a single item can represent more than one group.
                grouping.add(group)
            }

        }

        // Any items still pending after the last index are not squashed again, because the last
        // item always flushes.
        return squashedGroups
    }

}
