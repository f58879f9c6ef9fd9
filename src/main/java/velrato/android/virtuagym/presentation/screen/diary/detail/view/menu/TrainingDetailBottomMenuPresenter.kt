/*
 * Keeps the bottom action menu in step with the current diary selection. updateMenu reads the
 * selected items from an ActivityDiaryDaySelector and asks SelectionLinkableValidator whether link
 * or unlink applies. It then checks the items' done state to choose between mark-as-done and
 * mark-as-undone, and finally sets a plural title and rebuilds the menu. Clicks reach menuListener
 * through TrainingDetailMenuItemClickListener.
 */
package velrato.android.virtuagym.presentation.screen.diary.detail.view.menu

import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.common.presentation.selection.Selectable
import velrato.android.common.presentation.widget.menu.BottomMenu
import velrato.android.common.presentation.widget.menu.BottomMenuPresenter
import velrato.android.ui.activity.domain.model.activity.SelectionLinkableValidator
import velrato.android.ui.activity.extensions.FitnessExtensionsUtils
import velrato.android.virtuagym.presentation.screen.diary.detail.model.ActivityDiaryDaySelector

import javax.inject.Inject

class TrainingDetailBottomMenuPresenter @Inject constructor() : BottomMenuPresenter() {
    @Inject lateinit var selectionLinkableValidator: SelectionLinkableValidator
    @Inject lateinit var resourceRetriever: ResourceRetriever

    /**
     * Must be assigned before the first click, because the click listener reads it on every tap
     * and an unassigned lateinit throws.
     */
    lateinit var menuListener: TrainingDetailsMenuListener

    override fun getListener(): BottomMenu.OnMenuItemClickedListener = TrainingDetailMenuItemClickListener(this)

    fun updateMenu(selector: ActivityDiaryDaySelector) {
        val enabledLinking: Boolean = selectionLinkableValidator.canBeLinked(selector.getSelectedItems())
        val enabledUnlinking: Boolean =
            selectionLinkableValidator.canBeUnlinked(selector.getSelectedItems())

        // Unlinking wins over linking, so when the validator allows both, only unlink is shown.
        // When neither is allowed, link stays visible but disabled and unlink is hidden.
        if (enabledUnlinking) {
            bottomMenu.menu.findItem(R.id.menu_link).isVisible = false
            bottomMenu.menu.findItem(R.id.menu_unlink).isEnabled = true
            bottomMenu.menu.findItem(R.id.menu_unlink).isVisible = true
        } else if (enabledLinking) {
            bottomMenu.menu.findItem(R.id.menu_link).isVisible = true
            bottomMenu.menu.findItem(R.id.menu_link).isEnabled = true
            bottomMenu.menu.findItem(R.id.menu_unlink).isVisible = false
        } else {
            bottomMenu.menu.findItem(R.id.menu_link).isVisible = true
            bottomMenu.menu.findItem(R.id.menu_link).isEnabled = false
            bottomMenu.menu.findItem(R.id.menu_unlink).isVisible = false
        }

        // Any doable item brings up the done/undone pair, and any item that is not done, doable or
        // not, selects mark-as-done. For example, one doable done item plus one non-doable undone
        // item shows mark-as-done, while a selection of only done items shows mark-as-undone if
        // one of them is doable.
        var hasDoableItems = false
        var hasNotDoneItems = false

        val selectedItems = FitnessExtensionsUtils.toActivityDiaryDayItems(selector.getSelectedItems())
        selectedItems.forEach {
            if (it.isDoable()) {
                hasDoableItems = true
            }
            if (!it.isDone) {
                hasNotDoneItems = true
            }
        }

        if (hasDoableItems) {
            if (hasNotDoneItems) {
                bottomMenu.menu.findItem(R.id.menu_mark_as_done).isVisible = true
                bottomMenu.menu.findItem(R.id.menu_mark_as_undone).isVisible = false
            } else {
                bottomMenu.menu.findItem(R.id.menu_mark_as_undone).isVisible = true
                bottomMenu.menu.findItem(R.id.menu_mark_as_done).isVisible = false
            }
        } else {
            bottomMenu.menu.findItem(R.id.menu_mark_as_undone).isVisible = false
            bottomMenu.menu.findItem(R.id.menu_mark_as_done).isVisible = false
        }

        // Number of selectable entries in the list, used as the plural quantity of the title
        val itemCount = selector.items.count { it is Selectable }
        val totalCount = selector.getSelectedItems().size

        // itemCount picks the plural form, while the format arguments are the selected count
        // followed by itemCount.
        val menuTitle = resourceRetriever.getQuantityString(R.plurals.activities_selection_title, itemCount,
                totalCount, itemCount)

        bottomMenu.setTitle(menuTitle)
        bottomMenu.rebuildItems()
        bottomMenu.rebuildItems()
    }

    interface TrainingDetailsMenuListener {
        fun onDuplicateClicked()
        fun onCopyClicked()
        fun onLinkClicked()
        fun onUnlinkClicked()
        fun onMarkAsUndone()
        fun onDeleteClicked()
        fun onMarkAsDone()
    }
}
