/*
 * Dialog cancel listener for CoachMembershipActivity whose action is chosen by an integer fixed at
 * construction. A value of 0 sends the cancel to handlePageUnavailableDialogCancel. Every other
 * value goes to finishOnDialogCancel. Both get the stored activity and the cancelled dialog.
 */
package velrato.android.virtuagym.presentation.screen.coach.membership.view;

import android.content.DialogInterface;

public final class CoachMembershipCancelListener implements DialogInterface.OnCancelListener {
    public final int switching_field;
    public final CoachMembershipActivity activity;

    public CoachMembershipCancelListener(CoachMembershipActivity activity, int switching_field) {
        this.switching_field = switching_field;
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public final void onCancel(DialogInterface dialog) {
        CoachMembershipActivity activity = this.activity;
        switch (this.switching_field) {
            case 0:
                CoachMembershipActivity.handlePageUnavailableDialogCancel(activity, dialog);
                return;
            default:
                // Taken for any value other than 0, negatives included.
                CoachMembershipActivity.finishOnDialogCancel(activity, dialog);
                return;
        }
    }
}
