/*
 * Handles clicks on the coach client detail screen, one listener per button, with the action
 * picked by type. It reads the presenter from the activity on every click, so it uses whatever
 * permissions, network state and user details the presenter holds at that moment. Both actions
 * need a network connection and report its absence through the view.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.detail.view

import android.content.Intent
import android.view.View
import velrato.android.common.domain.model.memberpermission.MemberPermissionsOption
import velrato.android.common.presentation.navigation.ActivityTransition
import velrato.android.virtuagym.presentation.screen.profile.UserProfileActivity

internal class CoachClientDetailClickListener(
        private val activity: CoachClientDetailActivity,
        private val type: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (type) {
            TYPE_EDIT_CLIENT -> {
                val presenter = activity.presenter
                // Without the EDIT_MEMBER permission the click does nothing and shows no message.
                if (presenter.memberPermissionsRepository.hasPermission(MemberPermissionsOption.EDIT_MEMBER)) {
                    if (presenter.networkDetector.isConnected()) {
                        presenter.view.showEditClient()
                    } else {
                        presenter.view.showNoNetworkConnection()
                    }
                }
            }
            else -> {
                val presenter = activity.presenter
                // A user id of 0 means there is no profile to open
                if (presenter.userDetails.getUserId() != 0) {
                    if (presenter.networkDetector.isConnected()) {
                        val navigator = presenter.navigator
                        val userId = presenter.userDetails.getUserId()
                        val intent = Intent(navigator.activity, UserProfileActivity::class.java)
                        intent.putExtra("extra_user_id", userId)
                        // Passes the client's id under extra_user_id and starts the profile for a
                        // result with request code 41, so the activity's result handling must use
                        // that code.
                        navigator.startActivityForResultWithTransition(intent, 41, ActivityTransition.PUSH_IN_FROM_RIGHT)
                    } else {
                        presenter.view.showNoNetworkConnection()
                    }
                }
            }
        }
    }

    companion object {
        const val TYPE_EDIT_CLIENT = 0
    }

}
