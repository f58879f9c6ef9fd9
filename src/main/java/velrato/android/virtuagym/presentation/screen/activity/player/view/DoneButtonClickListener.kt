/*
 * Click handler that skips the current playlist item: while the player is running it logs a skip
 * event, stops playback and shows a progress value.
 */
package velrato.android.virtuagym.presentation.screen.activity.player.view

import android.view.View
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.ui.activity.presentation.screen.activity.player._page.model.ActivityRestPlaylistItem

internal class DoneButtonClickListener(private val activity: ActivityPlayerActivity) : (View) -> Unit {
    override fun invoke(it: View) {
        with(activity.presenter.controlsPresenter) {
            // Clicks while the player is not running do nothing, so taps after a stop log no extra
            // skip.
            if (activityPlayerController.isRunning) {
                analyticsInteractor.track(AnalyticsEvent.ACTION_PLAYER_SKIP)
                activityPlayerController.isRunning = false
                activityPlayerController.activityPlayer?.stop()
                // Rest items show progress 0 and other items 100, each with its own count
                // argument.
                if (playlist!!.getCurrentItem() is ActivityRestPlaylistItem) {
                    view.showProgressWithCount(0f, 8)
                } else {
                    view.showProgressWithCount(100f, 7)
                }
            }
        }
    }
}
