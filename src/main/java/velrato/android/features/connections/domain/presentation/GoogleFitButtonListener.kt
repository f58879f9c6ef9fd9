/*
 * Routes a press on a GoogleFitDialog button: positive runs onConfirm and then dismisses, negative
 * cancels.
 */
package velrato.android.features.connections.domain.presentation

import android.content.DialogInterface

class GoogleFitButtonListener(private val dialog: GoogleFitDialog, private val buttonId: Int) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, id: Int) {
        // Branches on the buttonId stored at construction, not on the id argument, and ignores any
        // other id.
        when (buttonId) {
            DialogInterface.BUTTON_POSITIVE -> {
                this.dialog.onConfirm()
                this.dialog.dismiss()
            }
            DialogInterface.BUTTON_NEGATIVE -> {
                this.dialog.cancel()
            }
        }
    }
}
