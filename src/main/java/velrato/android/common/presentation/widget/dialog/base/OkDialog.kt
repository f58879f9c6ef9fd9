/*
 * A single-button dialog whose OK goes to onOkClickedListener. The default listener cancels the
 * dialog it is handed.
 */
package velrato.android.common.presentation.widget.dialog.base

import android.app.Dialog
import android.content.Context
import velrato.android.features.common.R

/**
 * This is a basic, generic dialog class with an OK button.
 */
abstract class OkDialog(context: Context) : SingleButtonDialog(context) {
    /**
     * Replacing this drops the default cancel, so a new listener must close the dialog itself.
     */
    var onOkClickedListener: OkClickedListener = object : OkClickedListener {
        override fun onOkClicked(dialog: Dialog?) {
            dialog?.cancel()
        }
    }

    final override val buttonText: Int get() {
        return R.string.dialog_ok_button_ok
    }

    final override fun onButtonClick(dialog: SingleButtonDialog) {
        onOkClickedListener.onOkClicked(dialog)
    }

    interface OkClickedListener {
        fun onOkClicked(dialog: Dialog?)
    }
}
