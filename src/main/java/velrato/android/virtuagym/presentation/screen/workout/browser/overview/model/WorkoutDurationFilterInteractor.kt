/*
 * Counts matching workouts once per entry of RANGES, in order, and keeps a range only when its
 * count is above zero. Each kept item's id is its range index plus one, so ids stay tied to their
 * range even when earlier ranges are dropped. For example, if no workout is under 15 minutes, the
 * ids are 2 to 5, and the "all" item takes id 0.
 */
package velrato.android.virtuagym.presentation.screen.workout.browser.overview.model

import velrato.android.activity_core.data.workout.WorkoutFilter
import velrato.android.activity_core.domain.db.plandefinition.WorkoutQueryBuilder
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetDurationFilterOptionItem
import velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetDurationFilterOptionItem.DurationOption.MinutesRange
import velrato.android.virtuagym.R
import velrato.android.virtuagym.presentation.screen.workout.filter.model.WorkoutFilterRetrieveInteractor
import javax.inject.Inject

/**
 * The options of the workout browser's duration filter: "all" (selected), then each range of
 * minutes that at least one workout falls in. No workouts in any range gives no options.
 */
class WorkoutDurationFilterInteractor @Inject constructor() {

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    @Inject
    lateinit var filterRetrieveInteractor: WorkoutFilterRetrieveInteractor

    suspend fun retrieveDurationOptions(): List<BottomSheetDurationFilterOptionItem> {
        val options = ArrayList<BottomSheetDurationFilterOptionItem>()
        // The filter built here is used both for the count and as the option's value, so picking
        // the option applies the same range that was counted.
        RANGES.forEachIndexed { index, (min, max) ->
            val duration = WorkoutQueryBuilder.WorkoutDurationOption(false, MinutesRange(min, max))
            if (filterRetrieveInteractor.getWorkoutItemsCountByFilter(WorkoutFilter(duration = duration)) > 0) {
                // An open lower bound gives "< " plus the minutes string with the upper bound. An
                // open upper bound gives "> " with the lower bound. Otherwise the label is the
                // lower number, " - ", and the minutes string with the upper bound, for example
                // "15 - " followed by the minutes text for 30.
                val name = when {
                    min == null -> "< " + resourceRetriever.getStringWithArgument(R.string.minutes, max.toString())
                    max == null -> "> " + resourceRetriever.getStringWithArgument(R.string.minutes, min.toString())
                    else -> "$min - " + resourceRetriever.getStringWithArgument(R.string.minutes, max.toString())
                }
                options.add(BottomSheetDurationFilterOptionItem(index + 1L, name, duration, false))
            }
        }
        if (options.isEmpty()) return options
        val all = BottomSheetDurationFilterOptionItem(0L, resourceRetriever.getString(R.string.bottom_sheet_filter_all_label), null, true)
        return listOf(all) + options
    }

    companion object {
        /**
         * The first and last ranges are open-ended (null bound), and neighbouring ranges share
         * their bound values (15, 30, 45, 60).
         */
        private val RANGES = listOf<Pair<Int?, Int?>>(null to 15, 15 to 30, 30 to 45, 45 to 60, 60 to null)
    }
}
