/*
 * Wraps a rebind of edited activity data as a Runnable. Option 0 binds the data to the strength
 * view and any other value binds it to the cardio view, each with a new update listener built from
 * the same activity.
 */
package velrato.android.virtuagym.presentation.screen.activity.detail.view

import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData

class UpdateDataRunnable(
    private val activity: ActivityDetailActivity,
    private val data: ActivityEditableData,
    private val option: Int
) : Runnable {
    override fun run() {
        when (option) {
            0 -> activity.binding.strengthDataView.bindData(data, UpdateStrengthDataListener(activity))
            else -> activity.binding.cardioDataView.bindData(data, UpdateCardioDataListener(activity))
        }
    }
}
