/*
 * Turns a bottom-menu item click into the matching TrainingDetailsMenuListener callback. It looks
 * up presenter.menuListener on each click, so that listener must be set before the menu is used.
 */
package velrato.android.virtuagym.presentation.screen.diary.detail.view.menu

import android.view.MenuItem

import velrato.android.common.presentation.widget.menu.BottomMenu

internal class TrainingDetailMenuItemClickListener(private val presenter: TrainingDetailBottomMenuPresenter)
    : BottomMenu.OnMenuItemClickedListener {
    override fun onMenuItemClicked(item: MenuItem) {
        // An item id that matches none of these branches is ignored, and no callback runs.
        when (item.itemId) {
            R.id.menu_mark_as_done -> presenter.menuListener.onMarkAsDone()
            R.id.menu_mark_as_undone -> presenter.menuListener.onMarkAsUndone()
            R.id.menu_copy -> presenter.menuListener.onCopyClicked()
            R.id.menu_duplicate -> presenter.menuListener.onDuplicateClicked()
            R.id.menu_delete ->  presenter.menuListener.onDeleteClicked()
            R.id.menu_link ->  presenter.menuListener.onLinkClicked()
            R.id.menu_unlink ->  presenter.menuListener.onUnlinkClicked()
        }
    }
}
