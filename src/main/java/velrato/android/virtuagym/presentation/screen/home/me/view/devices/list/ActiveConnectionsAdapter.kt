/*
 * Renders connection items as rows that show an icon, a name and an optional subtitle, and reports
 * row taps to the Listener. onCreateViewHolder inflates a binding and wraps it in ViewHolder,
 * whose init injects the tint colour. onBindViewHolder fills the row from the item at that
 * position and asks the holder for the subtitle text. Every count and bind reads the current items
 * list.
 */
package velrato.android.virtuagym.presentation.screen.home.me.view.devices.list

import android.content.res.Resources
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.setThrottledClickListener
import velrato.android.common.extensions.show
import velrato.android.features.devices.domain.model.BluetoothDevice
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.connectionoverview.base.model.ConnectionListItem
import velrato.android.virtuagym.presentation.screen.connectionoverview.device.model.BluetoothDeviceConnectionListItem
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.ViewHolderActiveConnectionItemBinding
import javax.inject.Inject

class ActiveConnectionsAdapter(
    private val listener: Listener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Assigning a new list sends no change notification from this class, so the caller must notify
     * the adapter afterwards.
     */
    var items: List<ConnectionListItem> = listOf()

    interface Listener {
        fun onItemClicked(item: ConnectionListItem)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates this adapter's ViewHolder.
        holder as ViewHolder
        val connection = items[position]

        with(holder.binding) {
            icon.setImageResource(connection.descriptionResId)

            val isBluetoothDevice = connection is BluetoothDeviceConnectionListItem
            val bluetoothDevice = (connection as? BluetoothDeviceConnectionListItem)?.device

            // Non-Bluetooth items give a null device here and fall into the else branch. Clearing
            // the filter there matters because rows are recycled and would otherwise keep a tint
            // set for an earlier OTHER_DEVICES row.
            if (bluetoothDevice?.model == BluetoothDevice.Model.OTHER_DEVICES) {
                icon.setColorFilter(holder.primaryColor.resolveColor(), PorterDuff.Mode.SRC_ATOP)
            } else {
                icon.colorFilter = null
            }

            title.text = connection.name

            // Only Bluetooth devices that report a connection status get a subtitle; every other
            // item hides it.
            if (isBluetoothDevice && (connection as BluetoothDeviceConnectionListItem).device.hasConnectionStatus()) {
                connectionSubtitle.show()

                try {
                    connectionSubtitle.text = holder.getSubtitle(connection)
                } catch (exception: Resources.NotFoundException) {
                    connectionSubtitle.text = null
                }
            } else {
                connectionSubtitle.hide()
            }
        }

        // The listener is set again on each bind, so a tap reports the item now bound to this
        // recycled row.
        holder.itemView.setThrottledClickListener {
            listener.onItemClicked(connection)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(
            ViewHolderActiveConnectionItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    inner class ViewHolder(val binding: ViewHolderActiveConnectionItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * The init block fills this when the holder is built, so it is ready before the first
         * bind.
         */
        @Inject
        lateinit var primaryColor: PrimaryColor

        init {
            Injector.obtain(itemView).inject(this)
        }

        /**
         * Example: an ONYX_SE device with a positive timestamp yields the "connected" label, a
         * colon and the formatted time; other models and non-Bluetooth items use the "linked"
         * label. A null timestamp, or one at or below zero millis, returns the item's title
         * resource instead.
         */
        fun getSubtitle(connection: ConnectionListItem): String {
            if (connection.timestamp != null && connection.timestamp!!.getMillis() > 0) {
                // The item has a positive connection timestamp, so show it with a label.
                val connectedText = if (connection is BluetoothDeviceConnectionListItem) {
                    if (connection.device.model == BluetoothDevice.Model.ONYX || connection.device.model == BluetoothDevice.Model.ONYX_SE) {
                        itemView.resources.getString(R.string.connection_item_connected)
                    } else {
                        itemView.resources.getString(R.string.connection_item_linked)
                    }
                } else {
                    itemView.resources.getString(R.string.connection_item_linked)
                }

                return "$connectedText: ${
                    DateFormatter().format(
                        262144
                        , connection.timestamp!!
                    )
                }"
            }
            return itemView.context.getString(connection.titleResId)
        }
    }
}
