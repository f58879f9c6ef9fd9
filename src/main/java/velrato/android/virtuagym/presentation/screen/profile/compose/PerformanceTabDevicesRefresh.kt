/*
 * Update callback for a DevicesConnectionsWidget that refreshes the widget only when the profile
 * state says tracking devices are connected.
 */
package velrato.android.virtuagym.presentation.screen.profile.compose

import velrato.android.virtuagym.presentation.screen.home.me.view.devices.DevicesConnectionsWidget
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileState

internal class PerformanceTabDevicesRefresh(val state: UserProfileState) :
    (DevicesConnectionsWidget) -> Unit {
    override fun invoke(devicesConnectionsWidget: DevicesConnectionsWidget) {
        // The flag comes from the state held since construction, not from a newer one.
        if (state.trackingDevicesAreConnected) {
            devicesConnectionsWidget.refresh()
        }
    }
}
