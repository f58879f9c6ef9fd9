/*
 * Handles a dialog cancel for one of three owners, chosen by action, by casting context to that
 * owner's type. Action 0 hides the height dialog's keyboard, 1 stops a settings sync and disables
 * its mode, and any other value clears the editor's pending changes and privacy check. A context
 * of a different type throws ClassCastException.
 */
package app.dialog

import android.content.DialogInterface
import velrato.android.common.presentation.widget.dialog.height.UserHeightDialog
import velrato.android.virtuagym.presentation.screen.neohealth.go.setting.presenter.NeoHealthGoSettingsPresenter
import velrato.android.virtuagym.presentation.screen.workout.editor.view.WorkoutEditorActivity

class DialogCancelListener(
    val context: Any?,
    val action: Int,
) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface?) {
        when (action) {
            0 -> {
                (context as UserHeightDialog).hideKeyboard()
            }
            1 -> {
                (context as NeoHealthGoSettingsPresenter).run {
                    // The running sync job, if any, is cancelled first, then the view and dialog
                    // are reset, and the service is restarted so it picks up the disabled mode.
                    syncJob?.cancel(null)
                    view.showReady()
                    syncingDialog.dismiss()
                    val settingsModel = model
                    settingsModel.mode.value.disable()
                    val controller = settingsModel.getController()
                    val intent = controller.getServiceIntent()
                    controller.context.startService(intent)
                }
            }
            else -> {
                (context as WorkoutEditorActivity).presenter.apply {
                    hasPendingChanges = false
                    view.setPrivacyChecked(false)
                }
            }
        }
    }
}
