/*
 * Turns a click into one of the detail presenter's actions, chosen by the integer option given at
 * construction. Options 0 and 2 open the personal note editor, 1 returns the edited data, 3 shows
 * the date picker, and any other value opens the workout note editor.
 */
package velrato.android.virtuagym.presentation.screen.activity.detail.view

import android.view.View
import velrato.android.ui.activity.presentation.screen.activity.editor.presenter.ActivityEditorPresenter

class ActivityDetailClickListener(
    private val activity: ActivityDetailActivity,
    private val option: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (option) {
            0 -> activity.presenter.openInputFieldEditor(ActivityEditorPresenter.InputFieldType.PERSONAL_NOTE)
            1 -> {
                activity.presenter.returnEditedData()
            }
            2 -> activity.presenter.openInputFieldEditor(ActivityEditorPresenter.InputFieldType.PERSONAL_NOTE)
            3 -> {
                activity.presenter.showDatePicker()
            }
            else -> activity.presenter.openInputFieldEditor(ActivityEditorPresenter.InputFieldType.WORKOUT_NOTE)
        }
    }
}
