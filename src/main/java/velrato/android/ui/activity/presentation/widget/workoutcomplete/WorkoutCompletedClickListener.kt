/*
 * Click handler for the completed-workout view that picks its effect from an action code given at
 * construction.
 */
package velrato.android.ui.activity.presentation.widget.workoutcomplete

import android.view.View

class WorkoutCompletedClickListener (
    private val workoutCompletedView: WorkoutCompletedView,
    private val action : Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Action 0 opens the text of a string resource as a URL through the view's external-device
        // navigator. Any other value only calls markPromotionShown on the view.
        when (action) {
            0 -> {
                val firstAidKitUrl = workoutCompletedView.resources.getString(R.string.heart_rate_monitor_default_name)
                workoutCompletedView.navigatorExternalDevices.openUrl(firstAidKitUrl)
            }
            else -> {
                workoutCompletedView.markPromotionShown()
            }
        }
    }

}
