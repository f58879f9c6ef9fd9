/*
 * Turns an ordered list of activities into a playlist of per-set strength items, cardio items and
 * optional rest items between them, and rebuilds such a playlist while keeping the progress
 * already made. buildPlaylist walks the activities once, interleaves the sets of each superset
 * group, and may then insert rests before selecting the chosen activity. createUpdatedPlaylist
 * supplies item-creating lambdas that look up matching items in the old playlist, then hands them
 * to buildPlaylist, so every item goes through the same construction path.
 */
package velrato.android.ui.activity.presentation.screen.activity.player._page.model

import androidx.compose.runtime.internal.StabilityInferred
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.common.domain.conversion.Duration
import java.util.concurrent.TimeUnit
import javax.inject.Inject

@StabilityInferred(parameters = 1)
class ActivityPlaylistFactory @Inject constructor() {
    /**
     * Holds the three constructors buildPlaylist calls, so a caller can replace how items are made
     * without changing the playlist layout; the companion defaults just build fresh items.
     */
    class PlayListItemFactory(
        val createStrengthItem: (activityInfo: ActivityInfo, setIndex: Int) -> StrengthActivityPlaylistItem = createDefaultStrengthItem,
        val createCardioItem: (activityInfo: ActivityInfo) -> CardioActivityPlaylistItem = createDefaultCardioItem,
        val createRestItem: (previousItem: ActivityPlaylistItem, nextItem: ActivityPlaylistItem) -> ActivityRestPlaylistItem =
            createDefaultRestItem,
    ) {
        companion object {
            private val createDefaultStrengthItem: (activityInfo: ActivityInfo, setIndex: Int) -> StrengthActivityPlaylistItem =
                { activityInfo: ActivityInfo, setIndex: Int ->
                    StrengthActivityPlaylistItem(activityInfo = activityInfo, setIndex = setIndex)
                }
            private val createDefaultCardioItem: (activityInfo: ActivityInfo) -> CardioActivityPlaylistItem =
                { activityInfo: ActivityInfo ->
                    CardioActivityPlaylistItem(activityInfo)
                }
            private val createDefaultRestItem: (previousItem: ActivityPlaylistItem, nextItem: ActivityPlaylistItem) -> ActivityRestPlaylistItem =
                { previous: ActivityPlaylistItem, next: ActivityPlaylistItem ->
                    ActivityRestPlaylistItem(previousItem = previous, nextItem = next)
                }
        }
    }

    fun buildPlaylist(
        activityInfos: List<ActivityInfo>,
        selectedIndex: Int,
        addRests: Boolean,
        factory: PlayListItemFactory,
    ): ActivityPlaylist {
        // Looked up before the loop, so an index outside the list throws here, before any items
        // are built.
        val selectedActivityInfo = activityInfos[selectedIndex]

        var items: MutableList<ActivityPlaylistItem> = mutableListOf()
        // Collects the activities of a superset group until the first non-superset activity closes
        // it.
        var superSetActivityInfos: MutableList<ActivityInfo> = mutableListOf()
        var isSuperSet = false

        for (activityInfo in activityInfos) {
            // Consecutive activities flagged as superset accumulate in one group; only the first
            // flagged activity after a closed group starts a new list.
            if (activityInfo.activity!!.isSuperSet) {
                if (!isSuperSet) {
                    superSetActivityInfos = mutableListOf()
                }

                isSuperSet = true
                superSetActivityInfos.add(activityInfo)
            } else if (!activityInfo.activity!!.isSuperSet && isSuperSet) {
                // The last SuperSet exercises
                superSetActivityInfos.add(activityInfo)

                // Group length in rounds: the largest set count among strength members, with a
                // cardio member counting as one round; members of any other type add nothing.
                var maxSets = 0

                superSetActivityInfos.forEach { superSetActivityInfo ->
                    when {
                        superSetActivityInfo.definition.isStrength() -> {
                            val sets = superSetActivityInfo.activity!!.sets.size

                            if (sets > maxSets) {
                                maxSets = sets
                            }
                        }
                        superSetActivityInfo.definition.isCardio() -> {
                            if (1 > maxSets) {
                                maxSets = 1
                            }
                        }
                    }
                }

                // For each exercise following one another and if we have more than one set per exercise then we need to process the superset exercises like below.
                // =========================================================================================================================================
                // |                                                    superSet A                                                                         |
                // =========================================================================================================================================
                // |   A    |   B     |   C        |  A         |   B        |  C        | A         |   B        |    C          |                          |
                // | set 1  |   set 1 |   set 1    |  set 2     |   set 2    |  set 2    | set3      |   set 3                     |  superset remaining sets |
                // =========================================================================================================================================

                for (setIndex in 0 until maxSets) {
                    // Round-robin over the members: with A having 3 sets and B 1 set, the order is
                    // A1, B1, A2, A3.
                    superSetActivityInfos.forEach { superSetActivityInfo ->
                        when {
                            superSetActivityInfo.definition.isStrength() -> {
                                // Members with fewer sets than maxSets are skipped in later
                                // rounds; a strength member with no sets adds no item here.
                                if (setIndex < superSetActivityInfo.activity!!.sets.size) {
                                    val item = factory.createStrengthItem(superSetActivityInfo, setIndex)
                                    items.add(item)
                                }
                            }
                            superSetActivityInfo.definition.isCardio() -> {
                                // A cardio member appears once, in the first round only.
                                if (setIndex < 1) {
                                    val item = factory.createCardioItem(superSetActivityInfo)
                                    items.add(item)
                                }
                            }
                        }
                    }
                }

                // Return superset of activities to an empty list for the next activity.
                superSetActivityInfos = mutableListOf()
                // Resets the state so the next flagged activity opens a new group.
                isSuperSet = false
            } else {
                when {
                    activityInfo.definition.isStrength() -> {
                        // Outside a superset, a strength activity with no sets still gets one item
                        // at set index 0, so it appears in the playlist.
                        if (activityInfo.activity!!.sets.isEmpty()) {
                            items.add(factory.createStrengthItem(activityInfo, 0))
                        } else {
                            activityInfo.activity!!.sets.indices.forEach { setIndex ->
                                val item = factory.createStrengthItem(activityInfo, setIndex)
                                items.add(item)
                            }
                        }
                    }
                    // Activities that are neither strength nor cardio produce no item.
                    activityInfo.definition.isCardio() -> {
                        items.add(factory.createCardioItem(activityInfo))
                    }
                }
            }
        }

        if (addRests) {
            // Pairs each item with its successor and inserts a rest between them; the last item
            // has no successor, so [A, B, C] becomes [A, rest(A,B), B, rest(B,C), C].
            items.withIndex().flatMap { (index: Int, value: ActivityPlaylistItem) ->
                listOfNotNull(value, items.getOrNull(index + 1)?.let { nextItem: ActivityPlaylistItem ->
                    factory.createRestItem(value, nextItem)
                })
            }.let { newItems: List<ActivityPlaylistItem> ->
                items = newItems.toMutableList()
            }
        }

        // The selected activity is chosen by its id, not by item position, because one activity
        // can yield several items and rests shift positions.
        return ActivityPlaylist(items = items).apply {
            selectItemByActivityId(selectedActivityInfo.activity!!.id!!)
        }
    }

    /**
     * Builds a new playlist from changed activities while keeping completion and partial progress
     * from initialPlaylist.
     */
    fun createUpdatedPlaylist(
        activityInfos: List<ActivityInfo>,
        initialPlaylist: ActivityPlaylist,
    ): ActivityPlaylist {
        // indexOfFirst returns -1 when the current activity is gone, and maxOf turns that into 0,
        // so the first activity is selected instead.
        val selectedActivityIndex = maxOf(
            activityInfos.indexOfFirst {
                it.activity!!.id == initialPlaylist.getCurrentItem().activityInfo.activity!!.id
            },
            0,
        )
        // Rests are added again only if the old playlist had at least one.
        val addRests = initialPlaylist.items.any { it is ActivityRestPlaylistItem }

        // Each lambda matches the new item to an old one and copies its progress; items without a
        // match start fresh.
        val factory = PlayListItemFactory(
            createStrengthItem = { activityInfo, setIndex ->
                val playlistItem = initialPlaylist.items
                    .filterIsInstance<StrengthActivityPlaylistItem>()
                    .find { activityInfo.activity!!.id == it.activityInfo.activity!!.id && it.setIndex == setIndex }

                val item = StrengthActivityPlaylistItem(activityInfo, setIndex)

                if (playlistItem != null &&
                    playlistItem.activityInfo.activity!!.setType == activityInfo.activity!!.setType
                ) {
                    // Partial progress is moved over only if the old set was started but not
                    // finished; otherwise only isCompleted is copied, and only when the set type
                    // is unchanged.
                    if (playlistItem.isCompleted.not() &&
                        playlistItem.remainingReps > 0 &&
                        playlistItem.remainingReps < playlistItem.targetReps
                    ) {
                        // Keeps the reps already done and applies the change in target: old target
                        // 10 with 4 left (6 done) and new target 8 gives 8 - 10 + 4 = 2 left; a
                        // new target of 5 gives -1, clamped to 0 and marked completed.
                        val remainingReps = maxOf(0, item.targetReps - playlistItem.targetReps + playlistItem.remainingReps)
                        item.isCompleted = remainingReps == 0
                        item.remainingReps = remainingReps
                    } else {
                        item.isCompleted = playlistItem.isCompleted
                    }
                }
                item
            },
            createCardioItem = { activityInfo ->
                val playlistItem = initialPlaylist.items
                    .filterIsInstance<CardioActivityPlaylistItem>()
                    .find { activityInfo.activity!!.id == it.activityInfo.activity!!.id }

                val item = CardioActivityPlaylistItem(activityInfo)

                if (playlistItem != null && playlistItem.isCompleted.not() && playlistItem.remainingDuration.toSeconds() > 0 && playlistItem.remainingDuration.toSeconds() < playlistItem.defaultDuration.toSeconds()) {
                    // Same rule in seconds: old default 600 s with 200 s left and new default 300
                    // s gives 200 - 300 = -100, clamped to 0, so the item counts as completed.
                    val diff = item.defaultDuration.toSeconds() - playlistItem.defaultDuration.toSeconds()
                    val newDuration = maxOf(0, playlistItem.remainingDuration.toSeconds() + diff)
                    item.isCompleted = newDuration == 0L
                    item.remainingDuration = Duration(newDuration, TimeUnit.SECONDS)
                } else if (playlistItem != null) {
                    item.isCompleted = playlistItem.isCompleted
                }
                item
            },
            createRestItem = { previous, next ->
                val playlistItem = initialPlaylist.items
                    .filterIsInstance<ActivityRestPlaylistItem>()
                    .find {
                        // A rest matches only if both previous items are strength items for the
                        // same activity and set index, so a rest that follows a cardio item is
                        // always rebuilt fresh.
                        previous.activityInfo.activity!!.id == it.previousItem.activityInfo.activity!!.id &&
                            previous is StrengthActivityPlaylistItem &&
                            it.previousItem is StrengthActivityPlaylistItem &&
                            previous.setIndex == it.previousItem.setIndex
                    }

                val item = ActivityRestPlaylistItem(previous, next)

                if (playlistItem != null &&
                    playlistItem.isCompleted.not() &&
                    playlistItem.remainingSeconds > 0 &&
                    playlistItem.remainingSeconds < playlistItem.defaultSeconds
                ) {
                    // Shifts the remaining time by the change in default length: old 60 s with 20
                    // s left and new 90 s gives 30 + 20 = 50 s; isCompleted keeps its value from
                    // the new item's constructor.
                    item.remainingSeconds = maxOf(0, (item.defaultSeconds - playlistItem.defaultSeconds) + playlistItem.remainingSeconds)
                } else if (playlistItem != null) {
                    item.isCompleted = playlistItem.isCompleted
                }
                item
            },
        )

        // Runs the normal build with the progress-copying factory, so grouping, rests and
        // selection match a fresh build.
        return buildPlaylist(
            activityInfos = activityInfos,
            addRests = addRests,
            factory = factory,
            selectedIndex = selectedActivityIndex,
        )
    }
}
