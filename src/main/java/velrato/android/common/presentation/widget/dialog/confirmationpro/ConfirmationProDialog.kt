/*
 * A rounded-corner dialog fragment asks the user to confirm and forwards the confirm button and
 * cancellation to an optional OkCancelDialog.Listener. onCreateView inflates the layout and stores
 * the binding. onViewCreated then uses that binding to wire the button and size the dialog width,
 * so the two must run in that order. showDialog replaces any earlier fragment with the same tag in
 * one transaction and adds it to the back stack. It logs any failure rather than throwing it.
 */
package velrato.android.common.presentation.widget.dialog.confirmationpro

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.FragmentActivity

import velrato.android.common.presentation.dialog.RoundedCornerDialogFragment
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.features.common.R
import velrato.android.features.common.databinding.DialogConfirmationProBinding
import velrato.android.logging.Logger

@StabilityInferred(parameters = 0)
class ConfirmationProDialog(val listener: OkCancelDialog.Listener? = null) : RoundedCornerDialogFragment() {

    /**
     * Assigned in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: DialogConfirmationProBinding

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // A dialog that the fragment manager restored after a recreation has no listener; its
        // button then only closes it.
        binding.confirmButton.setOnClickListener {
            // When a listener exists, the fragment does not dismiss itself, so closing the dialog
            // is up to onOkClicked.
            listener?.onOkClicked(dialog) ?: dismiss()
        }

        RoundedCornerDialogFragment.setLayoutWidthPercent(this, binding.customDialog)

        super.onViewCreated(view, savedInstanceState)
    }

    override fun onCancel(dialog: DialogInterface) {
        // Passes the fragment's own Dialog rather than the DialogInterface argument, so the
        // listener gets the same type as in onOkClicked.
        listener?.onCancelClicked(this.dialog)
        super.onCancel(dialog)
    }

    fun showDialog(fragmentActivity: FragmentActivity) {
        try {
            val fragmentTransaction = fragmentActivity.supportFragmentManager.beginTransaction()
            val tag = "proConfirmationDialog"
            val prev = fragmentActivity.supportFragmentManager.findFragmentByTag(tag)
            if (prev != null) {
                // Removing the old instance in the same transaction keeps at most one dialog under
                // this tag.
                fragmentTransaction.remove(prev)
            }
            fragmentTransaction.addToBackStack(null)
            super.show(fragmentTransaction, tag)
        } catch (e: Exception) {
            // Any exception from the transaction is only logged, so the caller gets no signal that
            // the dialog was not shown.
            Logger.logException(e)
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        val rootView = layoutInflater.inflate(
            R.layout.dialog_confirmation_pro, container, false
        )
        binding = DialogConfirmationProBinding.bind(rootView)

        return rootView
    }

    companion object {
        const val defaultValue = 0
    }
}
