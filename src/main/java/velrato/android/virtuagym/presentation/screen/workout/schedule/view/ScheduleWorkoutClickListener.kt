/*
 * Handles clicks on the schedule screen for both the start-date label and the confirm button, with
 * the behaviour fixed by the mode given at construction. It reads and writes the activity's public
 * fields and binding directly.
 */
package velrato.android.virtuagym.presentation.screen.workout.schedule.view

import android.view.View
import velrato.android.common.domain.model.user.UserWeight
import velrato.android.common.extensions.showInBottomSheet
import velrato.android.ui.activity.presentation.widget.monthcalendar.MonthCalendarBottomSheetFragment
import velrato.android.virtuagym.presentation.screen.workout.ScheduleOptions

class ScheduleWorkoutClickListener(private val activity: ScheduleWorkoutActivity, private val mode: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (mode) {
            // Bundles the current dates, the selected weekdays and the user weights from the
            // launch intent for the presenter.
            MODE_CONFIRM -> {
                val scheduleOptions =
                    ScheduleOptions(
                        activity.startDate,
                        activity.endDate,
                        activity.binding.daySelector.selectedDays,
                        activity.intent.getSerializableExtra("extra_workout_user_weights") as List<UserWeight>
                    )
                activity.presenter.onPlanWorkoutButtonClicked(scheduleOptions)
            }

            else -> {
                // Any mode other than MODE_CONFIRM opens the month calendar. The chosen date
                // replaces startDate, and updateDates recomputes the end date and labels.
                val monthCalendarWidgetFragment = MonthCalendarBottomSheetFragment.createForDate(activity.startDate) {
                    activity.startDate = it
                    activity.updateDates()
                }
                monthCalendarWidgetFragment.showInBottomSheet(activity.binding.rootView)
            }
        }
    }

    companion object {
        const val MODE_CONFIRM = 0
        const val MODE_PICK_START_DATE = 1
    }
}
