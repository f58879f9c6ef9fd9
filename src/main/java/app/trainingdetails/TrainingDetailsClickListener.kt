/*
 * Click listener that, on any click, has the activity's presenter view show the title and
 * description fixed at construction.
 */
package app.trainingdetails

import android.view.View
import velrato.android.virtuagym.presentation.screen.diary.detail.view.TrainingDetailsActivity

class TrainingDetailsClickListener(val activity: TrainingDetailsActivity, val title: String, val description: String) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.presenter.view.showTrainingDescription(title, description)
    }

}
