/*
 * Drives the contextual action bar shown while workout editor items are selected. Menu taps are
 * forwarded to the Listener, and the three public flags are read when the menu is prepared. Those
 * flags set the select-all title and show or hide move and delete. The select-all item flips
 * between selecting and deselecting, so its title and isAllSelected must stay in step.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.view.modifymode

import android.view.Menu
import android.view.MenuItem

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode

import velrato.android.virtuagym.presentation.widget.modifymode.ModifyMode

import javax.inject.Inject

/**
 * The activity is forced non-null, so injecting a null activity throws at construction.
 */
class WorkoutEditorModifyMode @Inject constructor(activity: AppCompatActivity?) :
    ModifyMode<WorkoutEditorModifyMode.Listener>(activity!!) {

    var isMoveVisible: Boolean = false
    var isDeleteVisible: Boolean = false
    /**
     * True means the next select-all tap selects everything; it starts true, so the first tap
     * calls onSelectAllClicked.
     */
    var isAllSelected: Boolean = true

    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {

        when (item.itemId) {
            R.id.menu_link -> listener!!.onLinkClicked()
            R.id.menu_unlink -> listener!!.onUnlinkClicked()
            R.id.menu_item_modify_mode_delete -> listener!!.onDeleteClicked()
            R.id.menu_item_select_all -> {
                if (isAllSelected) {
                    listener!!.onSelectAllClicked()
                } else {
                    listener!!.onDeselectAllClicked()
                }
                // Toggle between select all and deselect all
                isAllSelected = !isAllSelected
                // After a select-all tap, isAllSelected is false and the title reads deselect all;
                // the next tap reverses both.
                item.setTitle(if (isAllSelected) R.string.select_all else R.string.deselect_all)
            }
            R.id.menu_item_move -> listener!!.onMoveClicked()
            R.id.menu_item_modify_mode_duplicate -> listener!!.onDuplicateClicked()
        }
        return true
    }

    override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {

        menu.findItem(R.id.menu_item_select_all).setTitle(if (isAllSelected) R.string.select_all else R.string.deselect_all)
        menu.findItem(R.id.menu_item_move).isVisible = isMoveVisible
        menu.findItem(R.id.menu_item_modify_mode_delete).isVisible = isDeleteVisible

        return false
    }

    interface Listener : ModifyMode.Listener {
        fun onLinkClicked()
        fun onMoveClicked()
        fun onUnlinkClicked()
        fun onDuplicateClicked()
        fun onDeleteClicked()
        fun onSelectAllClicked()
        fun onDeselectAllClicked()
    }
}
