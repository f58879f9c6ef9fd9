/*
 * Shows scanned devices as RecyclerView rows, each with the supported device's icon and the
 * device's name. Every ViewHolder injects its PrimaryColor through ExternalDevicesViewComponent
 * when created. Binding stores the current item on the holder, and a row click passes that item to
 * the listener given to the adapter.
 */
package velrato.android.features.devices.presentation.deviceconnection

import android.annotation.SuppressLint
import android.graphics.PorterDuff
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.extensions.createItemDiffCallback
import velrato.android.common.extensions.inflateLayout
import velrato.android.common.extensions.setThrottledClickListener
import velrato.android.common.injection.CommonInjector
import velrato.android.features.devices.R
import velrato.android.features.devices.databinding.ViewHolderConnectionScanningItemBinding
import velrato.android.features.devices.domain.model.BluetoothDevice
import velrato.android.features.devices.injection.component.ExternalDevicesViewComponent
import javax.inject.Inject

/**
 * This suppresses lint's MissingPermission check for the whole class, including the reads of
 * item.device.name during binding.
 */
@SuppressLint("MissingPermission")
class DeviceConnectionListAdapter(
    private val listener: ViewHolder.Listener
) : ListAdapter<DeviceConnectionBottomSheetContent.DeviceListItem, DeviceConnectionListAdapter.ViewHolder>(
    createItemDiffCallback { old, new ->
        old.device.name == new.device.name
    }
) {

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.item = item
        val binding = holder.binding
        binding.icon.setImageResource(item.supportedDevice.iconResId)

        // Only the generic option is tinted with the branding color. The else branch clears the
        // filter because a recycled holder may still carry the tint from an earlier OTHER_DEVICES
        // row.
        if (item.supportedDevice.deviceModel == BluetoothDevice.Model.OTHER_DEVICES) {
            binding.icon.setColorFilter(holder.primaryColor.resolveColor(), PorterDuff.Mode.SRC_ATOP)
        } else {
            binding.icon.colorFilter = null
        }

        binding.title.text = item.device.name
        // The click reads holder.item when it fires, not the item captured here, so a rebound
        // holder reports its current item.
        binding.root.setThrottledClickListener {
            holder.listener.onItemClicked(holder.item)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        return ViewHolder(parent.inflateLayout(R.layout.view_holder_connection_scanning_item), listener)
    }

    class ViewHolder(view: View, val listener: Listener) : RecyclerView.ViewHolder(view) {
        val binding = ViewHolderConnectionScanningItemBinding.bind(view)

        @Inject lateinit var primaryColor : PrimaryColor

        init {
            (CommonInjector.factory
                .provideForView(ExternalDevicesViewComponent::class, itemView) as ExternalDevicesViewComponent)
                .inject(this)
        }

        /**
         * This is set in onBindViewHolder; reading it before the first bind throws
         * UninitializedPropertyAccessException.
         */
        lateinit var item: DeviceConnectionBottomSheetContent.DeviceListItem

        interface Listener {
            fun onItemClicked(device: DeviceConnectionBottomSheetContent.DeviceListItem)
        }
    }
}
