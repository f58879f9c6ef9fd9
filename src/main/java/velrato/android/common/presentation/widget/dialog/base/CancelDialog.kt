package velrato.android.common.presentation.widget.dialog.base

import android.content.Context
import velrato.android.features.common.R

/**
 * This is a dialog with a cancel button, and implementing activities can set a listener to handle the
 * event of that button being clicked. If that listener isn't set, the default behavior will be to
 * cancel the dialog.
 */
abstract class CancelDialog(context: Context?) : SingleButtonDialog(context) {
    var cancelListener: Listener? = null

    /** An ok/cancel listener, of which only the cancel is reached, from the one button. */
    var dialogListener: OkCancelDialog.Listener? = null

    final override val buttonText: Int get() {
        return R.string.dialog_cancel_button_cancel
    }

    /**
     * When a listener is set, cancel() is not called, so the listener must close the dialog
     * itself.
     */
    final override fun onButtonClick(dialog: SingleButtonDialog) {
        if (cancelListener != null) {
            cancelListener!!.onCancelClicked(dialog)
        } else if (dialogListener != null) {
            dialogListener!!.onCancelClicked(dialog)
        } else {
            cancel()
        }
    }

    interface Listener {
        fun onCancelClicked(dialog: SingleButtonDialog)
    }
}
