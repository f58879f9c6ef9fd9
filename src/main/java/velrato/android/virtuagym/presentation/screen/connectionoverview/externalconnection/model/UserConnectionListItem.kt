/*
 * Extends a list row with the app it stands for and a mutable connection state, which is one of
 * loading, error, connect or connected and is set by whoever holds the item.
 */
package velrato.android.virtuagym.presentation.screen.connectionoverview.externalconnection.model

import velrato.android.features.connections.domain.model.userconnection.UserConnection
import velrato.android.virtuagym.presentation.screen.connectionoverview.base.model.ConnectionListItem

interface UserConnectionListItem: ConnectionListItem {
    var connectionState: ConnectionState
    val app: UserConnection.App

    enum class ConnectionState {
        LOADING,
        ERROR,
        CONNECT,
        CONNECTED
    }
}
