package velrato.android.virtuagym.presentation.screen.workout.editor.view.modifymode

import velrato.android.virtuagym.presentation.widget.modifymode.ModifyModePresenter

/**
 * Starts and ends the workout editor's selection mode (the action mode over the toolbar) and shows
 * the actions that the selection allows.
 */
class WorkoutEditorModifyModePresenter(mode: WorkoutEditorModifyMode) :
    ModifyModePresenter<WorkoutEditorModifyMode.Listener, WorkoutEditorModifyMode>(mode) {

    fun enterModifyMode(listener: WorkoutEditorModifyMode.Listener) {
        if (mode.isActive()) return
        mode.listener = listener
        mode.isAllSelected = true
        mode.isMoveVisible = true
        mode.isDeleteVisible = true
        mode.actionMode = mode.activity.startSupportActionMode(mode)
    }

    fun exitModifyMode() {
        finishActionMode()
    }

    /** Ends the mode when the screen goes; the same as [exitModifyMode]. */
    fun disableModifyMode() {
        finishActionMode()
    }

    fun isModifyModeActive(): Boolean = mode.isActive()

    fun setEditEnabled(enabled: Boolean) {
        mode.menu?.findItem(R.id.menu_item_edit)?.isVisible = enabled
    }

    fun setLinkEnabled(enabled: Boolean) {
        mode.menu?.findItem(R.id.menu_link)?.isVisible = enabled
    }

    fun setUnlinkEnabled(enabled: Boolean) {
        mode.menu?.findItem(R.id.menu_unlink)?.isVisible = enabled
    }
}
