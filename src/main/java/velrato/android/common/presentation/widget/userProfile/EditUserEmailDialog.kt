/*
 * Edits the stored email address in a dialog fragment. onCreateDialog shows an AlertDialog
 * prefilled from prefs, restricts the input, and routes OK through validateEmail before
 * onOkClicked sends the address via updateEmail in a coroutine. On success the address is saved to
 * prefs and the dialog closes. On error it stays open and shows a message. userMapper is not
 * injected and must be assigned before OK is pressed.
 */
package velrato.android.common.presentation.widget.userProfile

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.text.InputFilter
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.validation.EmailValidator
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.model.user.UserMapper
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.edittext.CustomInputFilter
import velrato.android.common.presentation.widget.edittext.InputFilterType
import velrato.android.features.common.R
import velrato.android.features.common.databinding.DialogEditEmailBinding
import javax.inject.Inject
import kotlinx.coroutines.launch

open class EditUserEmailDialog @Inject constructor() : DialogFragment() {

    open interface Listener

    private lateinit var binding: DialogEditEmailBinding

    lateinit var userMapper: UserMapper
    private lateinit var dialogView: AlertDialog

    @Inject
    lateinit var dialogFactory: DialogFactory

    final override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = layoutInflater
        val view = inflater.inflate(R.layout.dialog_edit_email, null, false)
        binding = DialogEditEmailBinding.bind(view)
        val builder = AlertDialog.Builder(activity)
        builder.setView(binding.root)
            .setTitle(R.string.my_data_edit_email)
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.ok, null)
        dialogView = builder.create()
        dialogView.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        // The dialog is shown before getButton because the button exists only after show.
        // Overriding its listener keeps the dialog open when OK is pressed.
        dialogView.show()

        binding.email.setText(VelratoAppBase.prefs.getStringOrEmpty("profile.email"))

        val emailInputFilter = CustomInputFilter(InputFilterType.EMAIL)
        // Assigning filters replaces any filters set by the layout, and the length filter caps
        // input at 60 characters.
        binding.email.filters = arrayOf(emailInputFilter, InputFilter.LengthFilter(60))

        dialogView.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
            // The text is not trimmed, so surrounding spaces reach the validator exactly as typed.
            val email = binding.email.text.toString()
            // For empty or invalid input the tap does nothing and gives no feedback, leaving the
            // dialog open.
            if (validateEmail(email)) {
                onOkClicked(email)
            }
        }

        return dialogView
    }

    private fun onOkClicked(email: String) {
        lifecycleScope.launch {
            when (val result = updateEmail(email)) {
                is ApiResult.Success -> {
                    // The address is written to prefs only after updateEmail reports success.
                    VelratoAppBase.prefs.email = email
                    dismiss()
                }

                ApiResult.Loading -> {}

                is ApiResult.Error -> {
                    // Unlike the name dialog, a null message becomes an empty string and the error
                    // dialog is still shown.
                    val message = result.exception.message.orEmpty()
                    dialogFactory.createMessageDialogWithTitle(
                        getString(R.string.my_data_edit_email),
                        message
                    ).show()
                }
            }
        }
    }

    protected open suspend fun updateEmail(email: String): ApiResult<Unit> {
        val parameters: MutableMap<String, String> = HashMap()
        parameters["email"] = email

        return userMapper.updateUser(parameters, true)
    }

    private fun validateEmail(email: String): Boolean {
        // Emptiness is checked first, so EmailValidator only ever receives nonempty input.
        if (email.isNotEmpty()) {
            if (EmailValidator.isValid(email)) {
                return true
            }
        }
        return false
    }
}
