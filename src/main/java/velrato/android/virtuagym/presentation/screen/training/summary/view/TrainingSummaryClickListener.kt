/*
 * Row click listeners that flip the options or muscle-overview switch. Setting isChecked to a new
 * value fires whatever OnCheckedChangeListener is attached to that switch.
 */
package velrato.android.virtuagym.presentation.screen.training.summary.view

import android.view.View

class TrainingSummaryMuscleOverviewClickListener(
    private val activity: TrainingSummaryActivity
) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.binding.muscleOverviewSwitch.isChecked = !activity.binding.muscleOverviewSwitch.isChecked
    }
}

class TrainingSummaryClickListener(
    private val activity: TrainingSummaryActivity
) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.binding.optionsSwitch.isChecked = !activity.binding.optionsSwitch.isChecked
    }
}
