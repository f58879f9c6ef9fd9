package velrato.android.common.presentation.widget.dialog.base

import android.view.View

/**
 * buttonType 0 sends the click to onOkClicked; every other value sends it to onCancelClicked.
 */
class OkCancelClickListener(val dialog: OkCancelDialog, val buttonType: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        // 0 is the OK button, any other value the cancel button
        when (buttonType) {
            0 -> {
                // When dialogListener is null, the click does nothing, so the dialog stays open.
                dialog.dialogListener?.onOkClicked(dialog)
            }
            else -> {
                dialog.dialogListener?.onCancelClicked(dialog)
            }
        }
    }
}
