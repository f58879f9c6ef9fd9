package velrato.android.virtuagym.presentation.screen.coach.membership.view

import android.os.Bundle
import android.view.View
import velrato.android.virtuagym.presentation.widget.dialog.fragmentdialog.CustomDialogFragment
import velrato.virtuagym.client.android.R

/**
 * Tells the coach that the new membership is active. Its one button goes to the listener that the
 * membership screen sets, and the dialog hides.
 */
class CoachMembershipConfirmationFragment : CustomDialogFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle(R.string.coach_membership_updated_title)
        setPositiveButton(getString(R.string.ok)) { hide() }
        show()
    }

    companion object {
        fun newInstance() = CoachMembershipConfirmationFragment()
    }
}
