/*
 * Click listener for CoachMembershipActivity whose action is chosen by an integer fixed at
 * construction. Values 0 to 3 route to the silver tier, gold tier, diamond tier and upgrade
 * handlers in that order. Any other value routes to cancel membership. Each handler gets the
 * stored activity and the clicked view.
 */
package velrato.android.virtuagym.presentation.screen.coach.membership.view;

import android.view.View;

public final class CoachMembershipClickListener implements View.OnClickListener {
    public final int switching_field;
    public final CoachMembershipActivity activity;

    public CoachMembershipClickListener(CoachMembershipActivity activity, int switching_field) {
        this.switching_field = switching_field;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        CoachMembershipActivity activity = this.activity;
        switch (this.switching_field) {
            case 0:
                CoachMembershipActivity.onSilverTierClicked(activity, view);
                return;
            case 1:
                CoachMembershipActivity.onGoldTierClicked(activity, view);
                return;
            case 2:
                CoachMembershipActivity.onDiamondTierClicked(activity, view);
                return;
            case 3:
                CoachMembershipActivity.onUpgradeClicked(activity, view);
                return;
            default:
                // Reached by any value outside 0 to 3, including negatives.
                CoachMembershipActivity.onCancelMembershipClicked(activity, view);
                return;
        }
    }
}
