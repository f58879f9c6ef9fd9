/*
 * Shows an alert dialog with one text field filled with the stored username. OK sends the trimmed
 * text to the server through updateUsername. On success the value is written to prefs and the
 * dialog closes. On error a message dialog opens on top and the edit dialog stays open, so the
 * member can correct the value and try again.
 */
package velrato.android.common.presentation.widget.userProfile

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.WindowManager
import android.widget.EditText
import androidx.core.view.ViewCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.model.user.UserMapper
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.features.common.R
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Edits the member's username, like EditNameDialog and EditUserEmailDialog do for name and email.
 * userMapper is not injected and must be assigned before the dialog is shown.
 */
open class EditUsernameDialog @Inject constructor() : DialogFragment() {

    lateinit var userMapper: UserMapper
    /**
     * Kept as a field because the coroutine started from the OK button needs it later to close the
     * dialog.
     */
    private lateinit var dialogView: AlertDialog

    @Inject
    lateinit var dialogFactory: DialogFactory

    final override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Inflated with a null parent because the AlertDialog below supplies the window the view
        // is placed in.
        val view = layoutInflater.inflate(R.layout.dialog_edit_username, null, false)
        val usernameField = ViewCompat.requireViewById<EditText>(view, R.id.username)
        dialogView = AlertDialog.Builder(activity)
            .setView(view)
            .setTitle(R.string.my_data_edit_username)
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.ok, null)
            .create()
        // Asks for the soft keyboard to open as soon as the dialog appears, so the member can type
        // straight away.
        dialogView.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        // show() must run before getButton: AlertDialog creates its buttons only when the dialog
        // is created, so calling getButton earlier returns null. The positive button's own
        // listener is then replaced, which stops the default close-on-click.
        dialogView.show()

        // Filled after show(), so the field opens with the current value, or empty when nothing is
        // stored.
        usernameField.setText(VelratoAppBase.prefs.getStringOrEmpty(UserDetails.KEY_USERNAME))

        // The dialog closes only after a successful update.
        dialogView.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
            // The text is trimmed before sending, so "  anna " becomes "anna". An empty result is
            // sent as it is, with no check here.
            onOkClicked(usernameField.text.toString().trim())
        }
        return dialogView
    }

    private fun onOkClicked(username: String) {
        // The coroutine runs in the fragment's lifecycleScope, so it is cancelled if the fragment
        // is destroyed before the call returns.
        lifecycleScope.launch {
            when (val result = updateUsername(username)) {
                is ApiResult.Success -> {
                    // The same trimmed value that was sent is stored, so the field shows it the
                    // next time the dialog opens.
                    VelratoAppBase.prefs.putString(UserDetails.KEY_USERNAME, username)
                    dismiss()
                }

                // A Loading result changes nothing; the dialog stays open.
                ApiResult.Loading -> {}

                is ApiResult.Error -> dialogFactory.createMessageDialogWithTitle(
                    getString(R.string.my_data_edit_username),
                    result.exception.message.orEmpty()
                ).show()
            }
        }
    }

    /**
     * Open and suspend so that a subclass can replace the server call. The field goes in a map
     * under the key "username".
     */
    protected open suspend fun updateUsername(username: String): ApiResult<Unit> =
        userMapper.updateUser(hashMapOf("username" to username), true)
}
