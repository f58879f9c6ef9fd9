/*
 * Implements IHabitsNavigator so that every habit, diary and activity-detail request only writes
 * one shared log line naming the interface; nothing is opened and no argument is inspected.
 */
package velrato.android.common.injection.module

import velrato.android.common.data.activity.DiaryModifiedActivitiesData
import velrato.android.common.data.activity.TrainingDetailsDisplayState
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.navigation.IHabitsNavigator
import velrato.android.logging.Logger

class HabitsNavigatorFallback : IHabitsNavigator {
    /**
     * A null timestamp is accepted but changes nothing, since the method never reads it.
     */
    override fun openHabitDetails(metricId: String, timestamp: Timestamp?) {
        Logger.log("No provides method in application's module for: IHabitsNavigator")
    }

    override fun openHabitsForDate(timestamp: Timestamp) {
        Logger.log("No provides method in application's module for: IHabitsNavigator")
    }

    override fun openHabits() {
        Logger.log("No provides method in application's module for: IHabitsNavigator")
    }

    override fun openDiaryActivities(timestamp: Timestamp?, diaryModifiedActivitiesData: DiaryModifiedActivitiesData?) {
        Logger.log("No provides method in application's module for: IHabitsNavigator")
    }

    override fun openHabitsOverview() {
        Logger.log("No provides method in application's module for: IHabitsNavigator")
    }

    /**
     * trainingId and activityId may both be null and flags may hold any value; none of the five
     * arguments affects the result, which is always the same log entry.
     */
    override fun openActivityDetailsForDate(day: Timestamp, displayState: TrainingDetailsDisplayState, trainingId: Long?, activityId: Long?, flags: Int) {
        Logger.log("No provides method in application's module for: IHabitsNavigator")
    }
}
