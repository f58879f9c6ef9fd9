/*
 * Renders the Health Connect row in the connection overview list and forwards connect and disable
 * clicks to a Listener that the adapter owner supplies. onCreateViewHolder inflates the row and
 * passes the current listener to the holder, and bindViewHolder casts the item and calls bind.
 * bind toggles between connected and disconnected layouts based on isEnabled(). It has no tip card
 * or distance info.
 */
package velrato.android.virtuagym.presentation.screen.connectionoverview.externalconnection.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.setThrottledClickListener
import velrato.android.common.extensions.show
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.virtuagym.presentation.screen.connectionoverview.base.model.ConnectionListItem
import velrato.android.virtuagym.presentation.screen.connectionoverview.base.view.ConnectionListItemViewHolder
import velrato.virtuagym.client.android.databinding.ViewHolderConnectionsHealthConnectItemBinding
import javax.inject.Inject

class HealthConnectConnectionItemDelegateAdapter @Inject constructor() : ViewTypeDelegateAdapter {

    interface Listener {
        fun onConnectClicked()
        fun onDisableClicked()
    }

    /**
     * Must be set before any holder is created, or the lateinit read throws. Holders keep the
     * instance they were built with.
     */
    lateinit var listener: Listener

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return ViewHolder(
            binding = ViewHolderConnectionsHealthConnectItemBinding.inflate(LayoutInflater.from(parent.context), parent, false),
            listener = listener,
        )
    }

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        // A holder or item of the wrong type makes these casts throw ClassCastException.
        holder as ViewHolder
        holder.bind(item as ConnectionListItem)
    }

    class ViewHolder(
        val binding: ViewHolderConnectionsHealthConnectItemBinding,
        val listener: Listener
    ) : ConnectionListItemViewHolder(binding) {

        override fun bind(item: ConnectionListItem) {
            // Runs first so that this.item and timestampText from the base holder are ready for
            // the code below.
            super.bind(item)

            // Each branch sets every toggled view explicitly, so a recycled holder never keeps
            // visibility from its previous item.
            if (this.item.isEnabled()) {
                binding.layoutConnectedCheckmark.show()
                binding.connectionSubtitle.hide()
                binding.connectionUpdatedAt.show()
                binding.connectionUpdatedAt.text = timestampText
                binding.connectButton.hide()
                binding.disableButton.show()
                // The listener is rebound on each bind, so only the button that matches the
                // current state is wired.
                binding.disableButton.setThrottledClickListener { listener.onDisableClicked() }
            } else {
                binding.layoutConnectedCheckmark.hide()
                binding.connectionUpdatedAt.hide()
                binding.connectionSubtitle.show()
                binding.disableButton.hide()
                binding.connectButton.show()
                binding.connectButton.setThrottledClickListener { listener.onConnectClicked() }
            }
        }
    }
}
