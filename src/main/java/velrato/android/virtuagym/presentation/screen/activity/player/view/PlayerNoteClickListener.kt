/*
 * Click listener that asks the page fragment's presenter to show a note input field, with the
 * field chosen by type.
 */
package velrato.android.virtuagym.presentation.screen.activity.player.view

import android.view.View
import velrato.android.ui.activity.presentation.screen.activity.editor.presenter.ActivityEditorPresenter

class PlayerNoteClickListener(val fragment: ActivityPlayerPageFragment, val type: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (type) {
            // Only type 0 opens the workout note field, and type 1 and every other value open the
            // personal note field.
            0 -> fragment.presenter.showInputField(ActivityEditorPresenter.InputFieldType.WORKOUT_NOTE)
            1 -> fragment.presenter.showInputField(ActivityEditorPresenter.InputFieldType.PERSONAL_NOTE)
            else -> fragment.presenter.showInputField(ActivityEditorPresenter.InputFieldType.PERSONAL_NOTE)
        }
    }
}
