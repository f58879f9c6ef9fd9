/*
 * Edits the stored first and last name in a dialog fragment. onCreateDialog builds and shows an
 * AlertDialog prefilled from prefs and hooks up the OK button. onOkClicked sends the trimmed names
 * through updateName in a coroutine and, on success, writes them to userDetails and closes.
 * userDetails and userMapper are not injected, so the caller must assign both before OK is
 * pressed, or the lateinit access throws.
 */
package velrato.android.common.presentation.widget.userProfile

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.user.UserMapper
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.features.common.R
import velrato.android.features.common.databinding.DialogEditNameBinding
import javax.inject.Inject
import kotlinx.coroutines.launch

open class EditNameDialog @Inject constructor() : DialogFragment() {

    open interface Listener

    private lateinit var binding: DialogEditNameBinding

    private lateinit var dialogView: AlertDialog

    lateinit var userDetails: UserDetails

    lateinit var userMapper: UserMapper

    @Inject
    lateinit var dialogFactory: DialogFactory

    /**
     * This is final, so subclasses change the update step through updateName rather than the
     * dialog setup.
     */
    final override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = layoutInflater.inflate(R.layout.dialog_edit_name, null, false)
        binding = DialogEditNameBinding.bind(view)
        val builder = AlertDialog.Builder(activity)
        builder.setView(binding.root)
            .setTitle(R.string.my_data_edit_name)
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.ok, null)

        dialogView = builder.create()
        dialogView.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        // The dialog is shown here because getButton only returns the button once the dialog is
        // shown. Attaching the listener afterwards also replaces the default handler, so OK no
        // longer closes the dialog on its own.
        dialogView.show()

        binding.firstName.setText(VelratoAppBase.prefs.getString("profile.firstname"))
        binding.lastName.setText(VelratoAppBase.prefs.getString("profile.lastname"))

        dialogView.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
            // The trim predicate drops spaces and control characters at both ends, e.g. "  Ann\t"
            // becomes "Ann".
            onOkClicked(
                binding.firstName.text.toString().trim { it <= ' ' },
                binding.lastName.text.toString().trim { it <= ' ' }
            )
        }

        return dialogView
    }

    private fun onOkClicked(firstName: String, lastName: String) {
        // This runs in the fragment's lifecycle scope, so the request is cancelled if the fragment
        // is destroyed.
        lifecycleScope.launch {
            when (val result = updateName(firstName, lastName)) {
                is ApiResult.Success -> {
                    // Only a successful update stores the new name and closes the dialog.
                    userDetails.setName(firstName, lastName)
                    dismiss()
                }

                ApiResult.Loading -> {}

                is ApiResult.Error -> {
                    val message = result.exception.message
                    // An error with a null message shows nothing and leaves the dialog open.
                    if (message != null) {
                        dialogFactory.createMessageDialogWithTitle(
                            getString(R.string.my_data_edit_name),
                            message
                        ).show()
                    }
                }
            }
        }
    }

    /**
     * This is open so subclasses can replace the request. The default sends both names as a map to
     * userMapper.updateUser.
     */
    protected open suspend fun updateName(
        firstName: String,
        lastName: String
    ): ApiResult<Unit> {
        val parameters: MutableMap<String, String> = HashMap()
        parameters["firstname"] = firstName
        parameters["lastname"] = lastName

        return userMapper.updateUser(parameters, true)
    }
}
