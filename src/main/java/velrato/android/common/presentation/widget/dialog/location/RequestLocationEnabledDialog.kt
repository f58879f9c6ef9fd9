/*
 * Shows a prompt asking the user to turn on location and, when OK is pressed, opens the system
 * location settings screen. Its own listener handles both buttons: it dismisses after launching
 * settings and cancels otherwise.
 */
package velrato.android.common.presentation.widget.dialog.location

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.provider.Settings

import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.common.presentation.widget.dialog.prompt.PromptDialog
import velrato.android.features.common.R

class RequestLocationEnabledDialog(context: Context) : PromptDialog(context, context.getString(R.string.bluetooth_turn_off_location)) {

    init {
        // Clears the warning title that the PromptDialog(Context, String) constructor sets, so
        // only the message shows.
        setTitle(null)
        okButtonText = context.getString(R.string.location_turn_on)
        listener = Listener()
    }

    open class Listener : OkCancelDialog.Listener {
        override fun onOkClicked(dialog: Dialog?) {
            val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
            dialog!!.context.startActivity(intent)
            dialog.dismiss()
        }

        override fun onCancelClicked(dialog: Dialog?) {
            dialog?.cancel()
        }
    }
}
