/*
 * Holds the binding steps shared by every connection row, and each delegate's holder extends it.
 * Construction injects the colour dependencies through Injector. `bind` stores the item and fills
 * the icon, title and subtitle, which it finds by id, so every layout used with it must contain
 * those three ids or requireViewById throws. `timestampText` reads the stored item, so it is only
 * usable after `bind`.
 */
package velrato.android.virtuagym.presentation.screen.connectionoverview.base.view

import android.graphics.PorterDuff
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.features.devices.domain.model.BluetoothDevice
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.connectionoverview.base.model.ConnectionListItem
import velrato.android.virtuagym.presentation.screen.connectionoverview.device.model.BluetoothDeviceConnectionListItem
import velrato.virtuagym.client.android.R
import javax.inject.Inject
import kotlin.math.abs

/**
 * Wrapper ViewHolder shared by all the delegates using a ConnectionListItem model.
 * It contains the common logic to apply the content of a ConnectionListItem model.
 */
abstract class ConnectionListItemViewHolder(
    binding: ViewBinding
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Runs in the base constructor, before subclass construction and any bind. The later
     * `lateinit` declaration has no initializer, so it does not overwrite the injected value.
     */
    init {
        Injector.obtain(itemView).inject(this)
    }

    @Inject
    lateinit var primaryColor: PrimaryColor

    /**
     * Reading it, directly or through `timestampText`, before the first `bind` throws
     * UninitializedPropertyAccessException.
     */
    lateinit var item: ConnectionListItem

    /**
     * Returns the item's timestamp text, or an empty string if the card shouldn't display one.
     */
    val timestampText: String
        get() {
            var timestamp = item.timestamp

            // An empty string is returned for a missing timestamp, a non-positive one (for example
            // millis = 0), a disabled item, or when the `connections_do_auto_sync` resource is
            // true.
            if (timestamp == null || timestamp.millis <= 0 || !item.isEnabled() || itemView.resources.getBoolean(R.bool.connections_do_auto_sync)) {
                return ""
            }

            var timeInMillis = timestamp.millis

            // Timestamps within one second of the current time are moved one second back.
            if (abs(System.currentTimeMillis() - timeInMillis) < 1000) {
                // For example, with now = 10_000 a timestamp of 9_500 becomes 8_500, and because
                // `abs` is used, 10_400 becomes 9_400.
                timeInMillis -= 1000
            }

            timestamp = Timestamp.Factory.fromMillis(timeInMillis)

            val dateString = DateFormatter().formatTimestamp(262144, timestamp)

            // The result is the localized prefix, a single space, then the formatted date.
            return itemView.context.getString(R.string.connection_timestamp_prefix) + " " + dateString
        }

    open fun bind(item: ConnectionListItem) {
        this.item = item

        with(itemView) {
            val iconId = item.subtitleResId
            val icon = requireViewById<ImageView>(R.id.connections_item_icon)
            icon.setImageResource(iconId)

            // Only BluetoothDeviceConnectionListItem carries a device model. Other items, or a
            // null device, give null and take the untinted branch.
            val model = if (item is BluetoothDeviceConnectionListItem) {
                item.device?.model
            } else {
                null
            }
            if (model == BluetoothDevice.Model.OTHER_DEVICES) {
                // OTHER_DEVICES icons are tinted with the primary colour. Any other case clears
                // the filter so a recycled view does not keep an earlier tint.
                icon.setColorFilter(primaryColor.resolveColor(), PorterDuff.Mode.SRC_ATOP)
            } else {
                icon.setColorFilter(null)
            }

            requireViewById<TextView>(R.id.connections_item_title).text = item.name
            requireViewById<TextView>(R.id.connections_item_subtitle).setText(item.titleResId)
        }
    }
}
