package velrato.android.ui.activity.presentation.screen.workout.detail.model

import velrato.android.common.domain.conversion.Duration
import velrato.android.common.presentation.adapter.ListItem

/** The header over one day of a multi-day workout: its number (1-based), name, calories and duration. */
class WorkoutDetailDayHeaderItem(
    val datetime: Int,
    val title: String?,
    val calories: Int,
    val duration: Duration
) : ListItem {

    /** Apart from the activities' ids, which are positive. */
    override val uniqueId: Long
        get() = Long.MIN_VALUE + datetime

    override fun getViewType(): Int = 4
}
