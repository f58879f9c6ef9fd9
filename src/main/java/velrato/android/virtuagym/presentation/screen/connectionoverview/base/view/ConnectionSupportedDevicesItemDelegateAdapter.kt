/*
 * Renders the single "supported devices" row, which only offers a button that forwards to
 * `Listener.onClick`. The listener is captured into each holder when the holder is created. Each
 * bind only re-attaches the throttled click handler and ignores the item's content.
 */
package velrato.android.virtuagym.presentation.screen.connectionoverview.base.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.setThrottledClickListener
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.virtuagym.client.android.databinding.ViewHolderConnectionsSupportedDevicesItemBinding
import javax.inject.Inject

/**
 * ViewType delegate to display the supported devices item.
 */
class ConnectionSupportedDevicesItemDelegateAdapter @Inject constructor() : ViewTypeDelegateAdapter {

    /**
     * Read in onCreateViewHolder, so it must be set before the first holder is created. Existing
     * holders keep the listener they were built with.
     */
    lateinit var listener: Listener

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return ViewHolder(
            ViewHolderConnectionsSupportedDevicesItemBinding.inflate(LayoutInflater.from(parent.context), parent, false),
            listener
        )
    }

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        val connectionHolder = holder as ViewHolder
        // The `item` argument is unused, and the holder is cast without a check, so it must come
        // from this delegate.
        with (connectionHolder.binding.devicesButton) {
            setThrottledClickListener { connectionHolder.listener.onClick() }
        }
    }

    /**
     * A nested class rather than an inner one, so it carries the listener explicitly instead of
     * reading the adapter's current value.
     */
    class ViewHolder(val binding: ViewHolderConnectionsSupportedDevicesItemBinding, val listener: Listener) :
        RecyclerView.ViewHolder(binding.root)

    interface Listener {
        fun onClick()
    }
}
