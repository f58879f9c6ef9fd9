package velrato.android.common.presentation.widget.dialog.base

import android.content.Context
import velrato.android.features.common.R

/**
 * This is a dialog with a cancel button, and implementing activities can set a listener to handle the
 * event of that button being clicked. If that listener isn't set, the default behavior will be to
 * cancel the dialog.
 */
abstract class CancelDialog(context: Context) : SingleButtonDialog(context) {
    var listener: Listener? = null

    final override val buttonText: Int get() {
        return R.string.dialog_cancel_button_cancel
    }

    /**
     * When a listener is set, cancel() is not called, so the listener must close the dialog
     * itself.
     */
    final override fun onButtonClick(dialog: SingleButtonDialog) {
        if (listener != null) {
            listener!!.onCancelClicked(dialog)
        } else {
            cancel()
        }
    }

    interface Listener {
        fun onCancelClicked(dialog: SingleButtonDialog)
    }
}
