/*
 * Click listener whose branch is picked by an integer fixed at construction. Values 0, 1 and 2
 * each select a class reference held in a local that is never read. Any other value, negatives
 * included, reaches the default branch, which reads the player activity's companion object.
 */
package velrato.android.ui.activity.presentation.screen.activity.detail.view;

import android.view.View;

import velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list.TrainingDetailsActivityItemViewHolder;
import velrato.android.ui.activity.presentation.screen.training.onboarding.view.ActivityListDisplayDensitySelectorView;
import velrato.android.virtuagym.presentation.screen.activity.player.view.ActivityPlayerActivity;

public final class ActivityDetailClickListener implements View.OnClickListener {
    /**
     * Set once in the constructor and read on every click, so one instance always takes the same
     * branch.
     */
    public final int switching_field;

    public ActivityDetailClickListener(int switching_field) {
        this.switching_field = switching_field;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Each branch only names the owning class; nothing else happens on the click.
        switch (this.switching_field) {
            case 0:
                Class<?> i = StrengthSetCollectionView.class;
                return;
            case 1:
                Class<?> i2 = TrainingDetailsActivityItemViewHolder.class;
                return;
            case 2:
                Class<?> i3 = ActivityListDisplayDensitySelectorView.class;
                return;
            default:
                ActivityPlayerActivity.Companion companion = ActivityPlayerActivity.Companion;
                return;
        }
    }
}
