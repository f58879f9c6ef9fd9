/*
 * Holds what the devices widget needs: the injected navigator, connection model and user details,
 * plus the view that the widget assigns to itself in onShown. It has no logic of its own; the
 * widget reads model and userDetails and routes its display calls back through view.
 */
package velrato.android.virtuagym.presentation.screen.home.me.view.devices

import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.base.Presenter
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.connectionoverview.base.model.ConnectionListItem
import velrato.android.virtuagym.presentation.screen.connectionoverview.base.model.ConnectionOverviewModel

import javax.inject.Inject

class DevicesConnectionsWidgetPresenter @Inject constructor() : Presenter() {
    @Inject lateinit var navigator: Navigator
    @Inject lateinit var connectionOverviewModel: ConnectionOverviewModel
    val model: ConnectionOverviewModel get() = connectionOverviewModel
    @Inject lateinit var userDetails: UserDetails
    /**
     * Unset until the widget's onShown runs, so reading it earlier throws.
     */
    lateinit var view: View

    interface View {
        fun showHealthConnectPromo()
        fun showPromoSpacing()
        fun showDevicesFitnessPromo()
        fun hidePromos()
        fun showConnections(connections: ArrayList<ConnectionListItem>)
        fun hide()
        fun showDevicesCoachPromo()
        fun show()
    }
}
