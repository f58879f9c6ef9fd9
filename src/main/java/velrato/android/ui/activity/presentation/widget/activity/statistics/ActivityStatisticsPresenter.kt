/*
 * Sums calories, exercise minutes and distance over diary-day items into a map keyed by
 * ActivityStatisticsMetricType. All three keys are always present, so an empty list returns zeros.
 */
package velrato.android.ui.activity.presentation.widget.activity.statistics

import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.common.presentation.base.Presenter
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.ActivityDiaryDayItem
import javax.inject.Inject

class ActivityStatisticsPresenter @Inject constructor() : Presenter() {

    fun aggregateMetrics(diaryDayItems: ArrayList<ActivityDiaryDayItem>): HashMap<String, Float> {
        // Start every metric at zero.
        val metrics = hashMapOf(
            ActivityStatisticsMetricType.CALORIES to 0f,
            ActivityStatisticsMetricType.TIME to 0f,
            ActivityStatisticsMetricType.DISTANCE to 0f,
        )

        // Reduce.
        diaryDayItems.forEach {
            // Every item must carry an activity, or !! throws a NullPointerException.
            it.activity!!.let { activity ->
                metrics[ActivityStatisticsMetricType.CALORIES] = metrics.getValue(ActivityStatisticsMetricType.CALORIES) + activity.calories

                // Strength sets count 4 seconds per rep plus their rest; otherwise the planned duration is used.
                val strengthSets = activity.strengthSets
                var durationInSeconds = activity.duration.inSeconds()
                var restInSeconds = 0
                if (strengthSets.isNotEmpty()) {
                    durationInSeconds = 0
                    // Time from the sets replaces the activity's duration whenever there is at
                    // least one set. Set types other than REPS and SECONDS add no time of their
                    // own.
                    for (set in strengthSets) {
                        if (set.type == SetType.REPS) {
                            durationInSeconds += set.value * 4
                        } else if (set.type == SetType.SECONDS) {
                            durationInSeconds += set.value
                        }
                        restInSeconds += set.position
                    }
                } else if (durationInSeconds < 0) {
                    // Clamps a negative duration on an activity without sets to zero.
                    durationInSeconds = 0
                }
                // Adding 0.5 and then truncating rounds each activity to the nearest minute before
                // it is added to the total. For example, 10 reps (40 s) plus 30 s gives 70 s,
                // which is 1.17 + 0.5 = 1.67 and truncates to 1 minute; 90 s gives exactly 2.
                metrics[ActivityStatisticsMetricType.TIME] = metrics.getValue(ActivityStatisticsMetricType.TIME) + ((durationInSeconds + restInSeconds) / 60f + 0.5f).toInt()

                // Adds the raw distance value with no unit conversion.
                metrics[ActivityStatisticsMetricType.DISTANCE] = metrics.getValue(ActivityStatisticsMetricType.DISTANCE) + activity.distance.value.toFloat()
            }
        }

        return metrics
    }

    interface View
}
