/*
 * Shows a prompt dialog asking the user to turn on Bluetooth. Construction installs a listener
 * whose OK action opens the system Bluetooth settings screen and then dismisses the dialog, while
 * Cancel cancels it. The listener class is open, so a subclass can change either action.
 */
package velrato.android.common.presentation.widget.dialog.bluetooth

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.provider.Settings

import androidx.compose.runtime.internal.StabilityInferred

import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.common.presentation.widget.dialog.prompt.PromptDialog
import velrato.android.features.common.R

@StabilityInferred(parameters = 1)
class RequestBluetoothEnabledDialog(context: Context) : PromptDialog(
    context,
    R.string.title_bluetooth_required,
    R.string.text_bluetooth_required,
) {

    init {
        listener = Listener()
    }

    @StabilityInferred(parameters = 1)
    open class Listener : OkCancelDialog.Listener {
        override fun onOkClicked(dialog: android.app.Dialog?) {
            val intent = Intent(Settings.ACTION_BLUETOOTH_SETTINGS)
            // The dialog must be non-null here, because its context launches the settings screen
            // before the dialog is dismissed.
            dialog!!.context.startActivity(intent)
            dialog.dismiss()
        }

        override fun onCancelClicked(dialog: android.app.Dialog?) {
            dialog?.cancel()
        }
    }
}
