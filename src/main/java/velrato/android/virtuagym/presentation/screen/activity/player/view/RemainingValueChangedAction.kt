/*
 * Reacts to a remaining-value change by advancing the player to the next item, unless the current
 * item is a rest item.
 */
package velrato.android.virtuagym.presentation.screen.activity.player.view

import velrato.android.ui.activity.presentation.screen.activity.player._page.model.ActivityRestPlaylistItem

internal class RemainingValueChangedAction(private val activity: ActivityPlayerActivity) : () -> Unit {
    override fun invoke() {
        with(activity.presenter.controlsPresenter) {
            // Rest items are never advanced from this action.
            if (playlist!!.getCurrentItem() !is ActivityRestPlaylistItem) {
                activityPlayerController.advance()
            }
        }
    }
}
