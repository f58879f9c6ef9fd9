package velrato.android.virtuagym.presentation.widget.dialog.limiteddevicelogin

import android.app.AlertDialog
import android.content.Context
import android.widget.ArrayAdapter
import android.widget.ListView
import velrato.android.common.domain.api.access.limiteddevice.InstallAvailableForSwapJsonModel
import velrato.android.common.domain.api.access.limiteddevice.LimitedDeviceListJsonModel

/**
 * Shown when the account is logged in on as many devices as it may be: the message above a list
 * of the other devices by name. Picking one hands its install to the listener and closes the
 * dialog.
 */
class LimitedDeviceItemPickerDialog(
    context: Context,
    message: String,
    model: LimitedDeviceListJsonModel,
    private val listener: OnListItemClickedListener,
) : AlertDialog(context) {

    interface OnListItemClickedListener {
        fun onListItemClicked(model: InstallAvailableForSwapJsonModel)
    }

    init {
        val installs = model.installs_available_for_swap.orEmpty()
        setMessage(message)
        val list = ListView(context)
        list.adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, installs.map { it.device_name })
        list.setOnItemClickListener { _, _, position, _ ->
            listener.onListItemClicked(installs[position])
            dismiss()
        }
        setView(list)
    }
}
