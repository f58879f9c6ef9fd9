/*
 * Renders one device row in the connection list. The shared base holder fills the icon, name and
 * subtitle, and this delegate then switches the title text, its style and the three action
 * controls on the item's isEnabled, isVisible and isConnected flags. Every click goes to the one
 * `listener`, which is read when the click happens, so it must be assigned before any bound row is
 * tapped. Each branch sets and clears both states, so a recycled holder never keeps the previous
 * item's look or handlers.
 */
package velrato.android.virtuagym.presentation.screen.connectionoverview.base.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.show
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.virtuagym.presentation.screen.connectionoverview.base.model.ConnectionListItem
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.ViewHolderConnectionsItemBinding
import javax.inject.Inject

/**
 * ViewType delegate to display a device connection item.
 */
class ConnectionDeviceItemDelegateAdapter @Inject constructor() : ViewTypeDelegateAdapter {
    @Inject
    lateinit var accentColor: AccentColor

    /**
     * Assigned by ConnectionOverviewAdapter when it is attached; a click before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var listener: Listener

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        // `attachToParent` is false because RecyclerView adds the view itself; passing `parent`
        // still gives the inflated root the right layout params.
        return ViewHolder(ViewHolderConnectionsItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        // Unchecked casts: this delegate must only receive holders it created and items that are
        // ConnectionListItem, otherwise a ClassCastException is thrown.
        val connectionsDeviceHolder = holder as ViewHolder
        connectionsDeviceHolder.bind(item as ConnectionListItem)
    }

    /**
     * `inner` so the click lambdas can reach the outer adapter's `listener` without each holder
     * storing a copy.
     */
    inner class ViewHolder(val binding: ViewHolderConnectionsItemBinding) : ConnectionListItemViewHolder(binding) {
        override fun bind(item: ConnectionListItem) {
            // Runs first so `item` is stored and the shared views are filled before this class
            // changes their state.
            super.bind(item)

            val context = itemView.context

            with(binding) {
                // The colour is set after the text appearance so the explicit colour wins over any
                // colour the style carries.
                if (item.isEnabled()) {
                    icLinked.show()
                    val detectedString = context.getString(R.string.connections_detected_ready_for_connection)
                    connectionTitle.text = detectedString
                    connectionTitle.setTextAppearance(R.style.SmDemiSecondary)
                    connectionTitle.setTextColor(ContextCompat.getColor(context, R.color.text_primary))
                } else {
                    icLinked.hide()
                    val string = context.getString(item.titleResId)
                    connectionTitle.text = string
                    connectionTitle.setTextAppearance(R.style.SmDemiDisabled)
                    connectionTitle.setTextColor(ContextCompat.getColor(context, R.color.text_disabled))
                }

                // Click lambdas capture the bound `item`, so a recycled holder reports the item it
                // currently shows.
                if (item.isVisible()) {
                    primaryButton.show()
                    ContextCompat.getColor(itemView.context, R.color.red_144)
                    primaryButton.setText(item.iconResId)
                    primaryButton.setOnClickListener { listener.onPrimaryButtonClick(item) }
                } else {
                    primaryButton.hide()
                }

                // Connected rows show the connect button and silence `buttonConnectText`.
                // Unconnected rows hide the button and let `buttonConnectText` raise
                // onDisconnectClick.
                if (item.isConnected()) {
                    connectButton.show()
                    connectButton.setTextColor(accentColor.resolveColor())
                    connectButton.setText(item.colorResId)
                    // Clears any disconnect handler left from an earlier binding of this recycled
                    // view.
                    buttonConnectText.setOnClickListener(null)

                    connectButton.setOnClickListener { listener.onConnectClick(item) }

                    connectButton.isEnabled = true
                    connectButton.applyOutlinedStyle()
                    connectButton.show()
                } else {
                    connectButton.hide()
                    buttonConnectText.setOnClickListener { listener.onDisconnectClick(item) }
                }

                connectionSettingsText.visibility = if (item.isEnabled()) View.VISIBLE else View.GONE // Settings are only available for enabled items

                // Set on every item; a GONE view receives no touches, so disabled rows cannot
                // raise onSettingsClick.
                connectionSettingsText.setOnClickListener { listener.onSettingsClick(item) }
            }
        }
    }

    /**
     * Each callback receives the item bound to the row at the moment it was clicked.
     */
    interface Listener {
        fun onPrimaryButtonClick(item: ConnectionListItem)

        fun onConnectClick(item: ConnectionListItem)

        fun onSettingsClick(item: ConnectionListItem)

        fun onDisconnectClick(item: ConnectionListItem)
    }
}
