/*
 * Supplies a new DevicesConnectionsWidget for each Context it is called with, as a factory
 * function value for hosting the widget.
 */
package velrato.android.virtuagym.presentation.screen.profile.compose

import android.content.Context
import velrato.android.virtuagym.presentation.screen.home.me.view.devices.DevicesConnectionsWidget

internal object PerformanceTabDevicesConnectionsWidgetFactory : (Context) ->
DevicesConnectionsWidget {

    override fun invoke(context: Context) = DevicesConnectionsWidget(context)
}
