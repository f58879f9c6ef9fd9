/*
 * Adapts the dialog's device list to a list view, showing each device name and reporting row
 * clicks to the listener. Row views are reused through convertView, and each row caches its
 * binding in the view tag.
 */
package velrato.android.features.devices.presentation.widget.bleScanner

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import velrato.android.features.devices.R
import velrato.android.features.devices.databinding.DialogDevicesScannerItemBinding

class BLEDeviceScannerResultsAdapter(
    context: Context,
    devices: ArrayList<DeviceItem>,
    private val itemListener: Listener
) : ArrayAdapter<DeviceItem>(context, R.layout.dialog_devices_scanner_item, devices) {

    interface Listener {
        fun onDeviceClicked(item: DeviceItem)
    }

    inner class DeviceItemViewHolder(val binding: DialogDevicesScannerItemBinding)

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        val device = getItem(position)

        /**
         * Only a newly inflated view gets a DeviceItemViewHolder tag, so the cast below relies on
         * every recycled row having come from this method.
         */
        val view = convertView ?: LayoutInflater.from(parent.context).inflate(R.layout.dialog_devices_scanner_item, parent, false).apply {
            tag = DeviceItemViewHolder(DialogDevicesScannerItemBinding.bind(this))
        }

        (view.tag as DeviceItemViewHolder).binding.apply {
            name.text = device!!.name
            // The click listener is replaced on each bind, so a reused row reports the item now at
            // its position.
            root.setOnClickListener { itemListener.onDeviceClicked(device) }
        }

        return view
    }
}
