/*
 * Declares navigation to habit screens: the habits list and overview, one tracker's details, a
 * day's habits, diary activities and an activity's details for a date.
 */
package velrato.android.common.presentation.navigation

import velrato.android.common.data.activity.DiaryModifiedActivitiesData
import velrato.android.common.data.activity.TrainingDetailsDisplayState
import velrato.android.common.data.unit.Timestamp

interface IHabitsNavigator {

    fun openHabits()

    fun openHabitsOverview()

    /**
     * The date is nullable here, unlike openHabitsForDate, so callers may leave it out.
     */
    fun openHabitDetails(
        trackerId: String,
        dateTimestamp: Timestamp?
    )

    fun openHabitsForDate(dateTimestamp: Timestamp)

    fun openDiaryActivities(
        date: Timestamp?,
        data: DiaryModifiedActivitiesData?,
    )

    fun openActivityDetailsForDate(
        dateTimestamp: Timestamp,
        displayState: TrainingDetailsDisplayState,
        activityId: Long?,
        modifiedActivityStartId: Long?,
        dataDotIndex: Int
    )
}
