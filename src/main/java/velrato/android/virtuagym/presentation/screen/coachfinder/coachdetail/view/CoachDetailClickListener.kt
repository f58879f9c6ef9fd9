/*
 * Forwards clicks on the detail screen's toolbar and floating button to CoachDetailActivity,
 * chosen by an action code.
 */
package velrato.android.virtuagym.presentation.screen.coachfinder.coachdetail.view

import android.view.View

class CoachDetailClickListener(
    private val activity: CoachDetailActivity,
    private val action: Int,
) : View.OnClickListener {

    companion object {
        const val ACTION_CLOSE_DETAIL_PAGE = 0
        const val ACTION_DISPLAY_PROFILE_EDITOR = 1
    }

    override fun onClick(v: View?) {
        // Any code other than ACTION_CLOSE_DETAIL_PAGE opens the editor with the presenter's
        // current profile.
        when (action) {
            ACTION_CLOSE_DETAIL_PAGE -> activity.onBackPressed()
            else -> activity.showCoachProfile(activity.presenter.coachProfile)
        }
    }
}
