/*
 * Forwards a click on a device row to the adapter's listener, picking the action by the index
 * fixed at construction and reading the holder's item only when the click happens.
 */
package velrato.android.virtuagym.presentation.screen.connectionoverview.base.view

import android.view.View

// The index selects which listener action a click on the bound view triggers
class ConnectionDeviceClickListener(
    private val adapter: ConnectionDeviceItemDelegateAdapter,
    private val viewHolder: ConnectionDeviceItemDelegateAdapter.ViewHolder,
    private val index: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        if (index == 0) {
            adapter.listener.onDisconnectClick(viewHolder.item)
        } else if (index == 1) {
            adapter.listener.onConnectClick(viewHolder.item)
        } else if (index == 2) {
            adapter.listener.onPrimaryButtonClick(viewHolder.item)
        } else {
            // Any index other than 0, 1 or 2, negative ones included, opens settings.
            adapter.listener.onSettingsClick(viewHolder.item)
        }
    }
}
