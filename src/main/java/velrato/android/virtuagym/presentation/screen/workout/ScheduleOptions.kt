package velrato.android.virtuagym.presentation.screen.workout

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.model.user.UserWeight

/**
 * What the schedule screen hands to its presenter: the first and last day of the timeframe, the
 * weekdays to train on and the weights to plan with.
 */
data class ScheduleOptions(
    val startTime: Timestamp?,
    val endTime: Timestamp?,
    val workoutSet: Set<Int>?,
    val weights: List<UserWeight>,
)
