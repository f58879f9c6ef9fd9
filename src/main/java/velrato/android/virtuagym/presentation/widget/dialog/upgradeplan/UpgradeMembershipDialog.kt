/*
 * Builds a membership upgrade prompt as an AlertDialog around an inflated binding and shows it. It
 * then fills in the info text and picks a gold or silver icon from the interactor's membership
 * type. The positive button opens the coach membership home through the navigator, and both
 * buttons take the accent color. The button wiring has to come after the dialog is shown.
 */
package velrato.android.virtuagym.presentation.widget.dialog.upgradeplan

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.model.club.CoachMembership
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.coach.membership.model.CoachMembershipInteractor
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.DialogUpgradeMembershipBinding
import javax.inject.Inject

class UpgradeMembershipDialog @Inject constructor() : DialogFragment() {
    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var accentColor: AccentColor

    @Inject
    lateinit var coachMembershipInteractor: CoachMembershipInteractor

    internal lateinit var binding: DialogUpgradeMembershipBinding

    lateinit var dialogView: AlertDialog

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        binding = DialogUpgradeMembershipBinding.inflate(LayoutInflater.from(context))
        val builder = AlertDialog.Builder(activity)
        builder.setView(binding.root)
            .setTitle(R.string.member_plan_upgrade)
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.upgrade, null)
        dialogView = builder.create()
        dialogView.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        // An AlertDialog only has its buttons once it is shown, so show() must run before the
        // getButton calls below, or they return null.
        dialogView.show()

        // Joins the two strings with one space between them.
        val bottomInfo = "${resources.getString(R.string.to)}${" "}${resources.getString(R.string.manage_subscription)}"

        binding.memberPlanInfo.text = bottomInfo

        // Any type other than GOLD, silver included, gets the silver icon.
        if (coachMembershipInteractor.getMembershipType() == CoachMembership.Type.GOLD) {
            binding.memberPlanIcon.setImageResource(R.drawable.ic_gold_membership_upgrade)
        } else {
            binding.memberPlanIcon.setImageResource(R.drawable.ic_silver_membership_upgrade)
        }

        val positiveButton = dialogView.getButton(AlertDialog.BUTTON_POSITIVE)
        val negativeButton = dialogView.getButton(AlertDialog.BUTTON_NEGATIVE)

        // Replacing the button's own click listener means tapping upgrade navigates without
        // dismissing the dialog. Cancel, whose listener is null, keeps the default dismiss.
        positiveButton.setOnClickListener {
            navigator.showCoachMembershipHome()
        }

        positiveButton.setTextColor(accentColor.resolveColor())
        negativeButton.setTextColor(accentColor.resolveColor())

        return dialogView
    }
}
