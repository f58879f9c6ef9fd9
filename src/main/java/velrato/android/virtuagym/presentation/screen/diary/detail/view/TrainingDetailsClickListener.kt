/*
 * Routes a click to the training details activity's presenter: action 0 finishes the training, and
 * any other value opens the session summary with TRAINING_DETAILS as the analytics screen.
 */
package velrato.android.virtuagym.presentation.screen.diary.detail.view

import android.view.View

import velrato.android.common.data.analytics.AnalyticsScreen

class TrainingDetailsClickListener(val activity: TrainingDetailsActivity, val action: Int): View.OnClickListener {
    override fun onClick(view: View) {
        with(activity.presenter) {
            when(action) {
                0 -> onFinishTrainingClicked()
                else -> openTrainingSessionSummary(true, AnalyticsScreen.TRAINING_DETAILS)
            }
        }
    }
}
