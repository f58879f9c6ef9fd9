/*
 * Builds and binds RecyclerView rows for user connection items, showing exactly one of a loader,
 * error layout, connect button or connected checkmark with disconnect button, chosen by the item's
 * connection state. onCreateViewHolder inflates the row and hands it the current listener, and
 * onBindViewHolder casts the holder and item and delegates to ViewHolder.bind. Connect and
 * disconnect clicks are throttled and forwarded to the listener with the row's item.
 */
package velrato.android.virtuagym.presentation.screen.connectionoverview.externalconnection.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.setThrottledClickListenerWithDelay
import velrato.android.common.extensions.show
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.virtuagym.presentation.screen.connectionoverview.base.model.ConnectionListItem
import velrato.android.virtuagym.presentation.screen.connectionoverview.base.view.ConnectionListItemViewHolder
import velrato.android.virtuagym.presentation.screen.connectionoverview.externalconnection.model.UserConnectionListItem
import velrato.virtuagym.client.android.databinding.ViewHolderConnectionsUserItemBinding
import kotlin.LazyThreadSafetyMode
import javax.inject.Inject

class UserConnectionItemDelegateAdapter @Inject constructor() : ViewTypeDelegateAdapter {

    interface Listener {
        fun onConnectClick(item: UserConnectionListItem)
        fun onDisconnectClick(item: UserConnectionListItem)
    }

    /**
     * Must be assigned before the first onCreateViewHolder call, or reading it throws. Each holder
     * keeps the instance it got at creation, so a later reassignment reaches only newly created
     * holders.
     */
    lateinit var listener: Listener

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        // The lazy value is read on the next line, so the layout is inflated right away, detached
        // from the parent.
        val binding by lazy(LazyThreadSafetyMode.NONE) {
            ViewHolderConnectionsUserItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        }
        return ViewHolder(binding, listener)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        // The holder must come from this adapter and the item must be a ConnectionListItem,
        // otherwise the casts throw ClassCastException.
        with(holder as ViewHolder) {
            bind(item as ConnectionListItem)
        }
    }

    class ViewHolder(
        private val binding: ViewHolderConnectionsUserItemBinding,
        private val listener: Listener
    ) : ConnectionListItemViewHolder(binding) {

        override fun bind(item: ConnectionListItem) {
            super.bind(item)
            // Reads the item stored by super.bind, which must be a UserConnectionListItem or the
            // cast throws.
            val connectionListItem = this.item as UserConnectionListItem
            // Every branch sets the visibility of all five views, so a recycled holder shows
            // nothing left over from its previous state.
            when (connectionListItem.connectionState) {
                UserConnectionListItem.ConnectionState.LOADING -> {
                    binding.loader.show()
                    binding.layoutError.hide()
                    binding.layoutConnectedCheckmark.hide()
                    binding.connectButton.hide()
                    binding.disconnectButton.hide()
                }
                UserConnectionListItem.ConnectionState.ERROR -> {
                    binding.loader.hide()
                    binding.layoutError.show()
                    binding.layoutConnectedCheckmark.hide()
                    binding.connectButton.hide()
                    binding.disconnectButton.hide()
                }
                UserConnectionListItem.ConnectionState.CONNECT -> {
                    binding.loader.hide()
                    binding.layoutError.hide()
                    binding.layoutConnectedCheckmark.hide()
                    binding.disconnectButton.hide()

                    binding.connectButton.apply {
                        setText((this@ViewHolder.item as UserConnectionListItem).colorResId)
                        show()
                        // Clicks within 2000 ms of the last one are throttled. The lambda reads
                        // the item when the click happens, so a rebound row reports its current
                        // item.
                        setThrottledClickListenerWithDelay(2000) {
                            listener.onConnectClick(this@ViewHolder.item as UserConnectionListItem)
                        }
                    }
                }
                UserConnectionListItem.ConnectionState.CONNECTED -> {
                    binding.loader.hide()
                    binding.layoutError.hide()
                    binding.layoutConnectedCheckmark.show()
                    binding.disconnectButton.apply {
                        show()
                        // Uses the same 2000 ms throttle and the same read of the item at click
                        // time as the connect button.
                        setThrottledClickListenerWithDelay(2000) { listener.onDisconnectClick(this@ViewHolder.item as UserConnectionListItem) }
                    }
                    binding.connectButton.hide()
                }
            }
        }
    }
}
