/*
 * RecyclerView adapter for the connection overview; it sends each view type to one of five
 * injected delegates. The delegate table stays empty until `onAttachedToRecyclerView`. At that
 * point each delegate receives the matching listener property and is stored under its ListItemType
 * key. All five listener properties must be set before the adapter is attached, or that method
 * throws UninitializedPropertyAccessException.
 */
package velrato.android.virtuagym.presentation.screen.connectionoverview.base.view

import android.util.SparseArray
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.presentation.adapter.MultiViewTypeAdapter
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.virtuagym.presentation.screen.connectionoverview.externalconnection.view.GoogleFitConnectionItemDelegateAdapter
import velrato.android.virtuagym.presentation.screen.connectionoverview.externalconnection.view.HealthConnectConnectionItemDelegateAdapter
import velrato.android.virtuagym.presentation.screen.connectionoverview.externalconnection.view.UserConnectionItemDelegateAdapter
import javax.inject.Inject

class ConnectionOverviewAdapter @Inject constructor() : MultiViewTypeAdapter() {
    lateinit var deviceItemListener: ConnectionDeviceItemDelegateAdapter.Listener
    lateinit var supportedDevicesItemListener: ConnectionSupportedDevicesItemDelegateAdapter.Listener
    lateinit var userConnectionItemListener: UserConnectionItemDelegateAdapter.Listener
    lateinit var googleFitItemListener: GoogleFitConnectionItemDelegateAdapter.Listener
    lateinit var healthConnectItemListener: HealthConnectConnectionItemDelegateAdapter.Listener

    /**
     * Keyed by ListItemType values. `put` with an existing key replaces the entry, so attaching
     * again refreshes the entries instead of duplicating them.
     */
    private val delegates = SparseArray<ViewTypeDelegateAdapter>()

    override fun getDelegates(): SparseArray<ViewTypeDelegateAdapter> {
        // Returns the same instance every time, so the entries added on attach are visible through
        // it afterwards.
        return delegates
    }

    @Inject
    lateinit var deviceItemDelegate: ConnectionDeviceItemDelegateAdapter

    @Inject
    lateinit var connectionSupportedDevicesItemDelegate: ConnectionSupportedDevicesItemDelegateAdapter

    @Inject
    lateinit var userConnectionItemDelegate: UserConnectionItemDelegateAdapter

    @Inject
    lateinit var googleFitItemDelegate: GoogleFitConnectionItemDelegateAdapter

    @Inject
    lateinit var healthConnectItemDelegate: HealthConnectConnectionItemDelegateAdapter

    init {
        setHasStableIds(false)
    }

    /**
     * Listeners are copied into the delegates only here, so changing a listener property after
     * attaching has no effect until the next attach.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        deviceItemDelegate.listener = deviceItemListener
        connectionSupportedDevicesItemDelegate.listener = supportedDevicesItemListener
        userConnectionItemDelegate.listener = userConnectionItemListener
        googleFitItemDelegate.listener = googleFitItemListener
        healthConnectItemDelegate.listener = healthConnectItemListener

        delegates.put(ListItemType.DEVICE, deviceItemDelegate)
        delegates.put(ListItemType.SUPPORTED_DEVICES, connectionSupportedDevicesItemDelegate)
        delegates.put(ListItemType.USER_CONNECTION, userConnectionItemDelegate)
        delegates.put(ListItemType.GOOGLE_FIT, googleFitItemDelegate)
        delegates.put(ListItemType.HEALTH_CONNECT, healthConnectItemDelegate)
    }

    /**
     * The keys must stay distinct, because a repeated value would make the later `put` replace the
     * earlier delegate. The numeric order does not need to match the registration order.
     */
    object ListItemType {
        const val DEVICE = 0
        const val SUPPORTED_DEVICES = 1
        const val GOOGLE_FIT = 2
        const val USER_CONNECTION = 3
        const val HEALTH_CONNECT = 4
    }
}
