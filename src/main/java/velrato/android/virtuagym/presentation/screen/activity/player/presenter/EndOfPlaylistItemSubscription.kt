/*
 * Handles the result of a done check for an item change: on true it calls setItemDone first, then
 * always reports the previous item, the next item and the index to the view and refreshes the next
 * item's progress.
 */
package velrato.android.virtuagym.presentation.screen.activity.player.presenter

import velrato.android.ui.activity.presentation.screen.activity.player._page.model.ActivityPlaylistItem

class EndOfPlaylistItemSubscription(
    private val presenter: ActivityPlayerControlsPresenter,
    private val previousItem: ActivityPlaylistItem,
    private val nextItem: ActivityPlaylistItem,
    private val index: Int
) : (Boolean) -> Unit {
    override fun invoke(showDone: Boolean) {
        if (showDone) {
            presenter.view.setItemDone(showDone)
        }
        presenter.view.onItemChanged(previousItem, nextItem, index)
        presenter.updateItemProgress(nextItem)
    }
}
