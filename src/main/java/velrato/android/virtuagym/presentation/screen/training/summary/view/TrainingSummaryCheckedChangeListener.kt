/*
 * Switch listeners for the training summary screen. The options listener rebuilds the options view
 * with the checked options when switched on, and with an empty checked list when off. The
 * muscle-overview listener stores the new state on the existing MUSCLE_OVERVIEW item, or adds one
 * if absent. It then has the presenter's view show and refresh the summary items.
 */
package velrato.android.virtuagym.presentation.screen.training.summary.view

import android.widget.CompoundButton
import velrato.android.ui.activity.domain.model.trainingsummary.TrainingSummaryOption

class TrainingSummaryCheckedChangeListener(
    private val activity: TrainingSummaryActivity
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, optionChecked: Boolean) {
        if (optionChecked) {
            activity.binding.optionsView.setOptions(activity.baseOptions, activity.checkedOptions)
        } else {
            activity.binding.optionsView.setOptions(activity.baseOptions, emptyList())
        }
    }
}

class TrainingSummaryMuscleOverviewCheckedChangeListener(
    private val activity: TrainingSummaryActivity
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // Only the first matching item is updated.
        val muscleOverviewItem = activity.items.firstOrNull { it.type == TrainingSummaryOption.MUSCLE_OVERVIEW }
        if (muscleOverviewItem != null) {
            muscleOverviewItem.checked = isChecked
        } else {
            activity.addMuscleOverview(isChecked)
        }

        val presenter = activity.presenter
        // Redisplay runs in both branches, so the list reflects the toggle either way.
        presenter.view.showSummaryItems(presenter.summaryItems)
        presenter.view.refreshView()
    }
}
