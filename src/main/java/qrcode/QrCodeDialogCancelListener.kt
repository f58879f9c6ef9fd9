/*
 * Closes the QR code generator screen when its prompt dialog is cancelled.
 */
package qrcode

import android.content.DialogInterface
import velrato.android.common.presentation.widget.dialog.prompt.PromptDialog
import velrato.android.qr_code_check_in.presentation.screen.view.QrCodeGeneratorActivity

class QrCodeDialogCancelListener(
    val dialog: PromptDialog,
    val activity: QrCodeGeneratorActivity
) : DialogInterface.OnCancelListener {
    override fun onCancel(dialogInterface: DialogInterface?) {
        dialog.cancel()
        // Finishing here means cancelling the prompt always leaves the generator screen.
        activity.finish()
    }
}
