/*
 * Opens the habit library through the widget presenter's navigator and slides the new screen in
 * from the right.
 */
package selvanix

import android.content.Intent
import android.view.View
import velrato.android.common.presentation.navigation.ActivityTransition
import velrato.android.features.habits.presentation.screen.library.HabitLibraryActivity
import velrato.android.features.habits.presentation.widget.selvanix.view.SelvaNixWidget

class SelvaNixClickListener(val widget: SelvaNixWidget, val mode: Int) : View.OnClickListener {

    // Every mode opens the habit library.
    override fun onClick(v: View?) {
        // The navigator's activity is both the intent's context and the activity that launches the
        // library.
        val navigator = widget.presenter.navigator
        val intent = Intent(navigator.activity, HabitLibraryActivity::class.java)
        val transition = ActivityTransition.PUSH_IN_FROM_RIGHT
        navigator.activity.startActivity(intent)
        // This call follows startActivity directly, so the transition applies to this launch.
        navigator.activity.overridePendingTransition(transition.enterAnim, transition.exitAnim)
    }
}
