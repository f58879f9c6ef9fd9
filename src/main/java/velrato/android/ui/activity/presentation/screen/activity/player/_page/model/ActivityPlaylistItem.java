package velrato.android.ui.activity.presentation.screen.activity.player._page.model;

import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo;

/**
 * One step of the activity player: a strength set, a cardio activity or a rest between them.
 * Completing a step resets its progress, so that it can be played again.
 */
public abstract class ActivityPlaylistItem {

    public final ActivityInfo activityInfo;

    /** Whether the user has finished this step. */
    public boolean isFinished;

    protected ActivityPlaylistItem(ActivityInfo activityInfo) {
        this.activityInfo = activityInfo;
    }

    public ActivityInfo getActivityInfo() {
        return activityInfo;
    }

    public boolean isCompleted() {
        return isFinished;
    }

    public abstract void setCompleted(boolean completed);
}
