/*
 * Describes the Fitbit row for the connection overview list: a title, icon and description, one
 * connect button, and no sync timestamp. The title is resolved from resources once, at creation,
 * while enablement is asked of the Fitbit object on every call.
 */
package velrato.android.virtuagym.presentation.screen.connectionoverview.externalconnection.model

import velrato.android.common.data.unit.Timestamp
import velrato.android.features.connections.domain.model.fitbit.Fitbit
import velrato.android.features.connections.domain.model.userconnection.UserConnection

class FitbitConnectionListItem(val fitbit: Fitbit) : UserConnectionListItem {
    override val name = fitbit.resourceRetriever.getString(R.string.connections_fitbit_title)
    override val timestamp: Timestamp?
        get() = null

    override val iconResId: Int
        get() = R.drawable.ic_connection_fitbit

    override val hasButton: Boolean = true

    override val app: UserConnection.App = UserConnection.App.FITBIT

    /**
     * Every new item starts as LOADING; because it is a var, it moves to ERROR, CONNECT or
     * CONNECTED only when something outside this class assigns it.
     */
    override var connectionState = UserConnectionListItem.ConnectionState.LOADING

    override val secondaryButtonTextResId: Int
        get() = 0

    override val descriptionResId: Int = R.string.connections_fitbit_description

    override val logoResId: Int
        get() = R.drawable.ic_connection_fitbit
    override fun isEnabled(): Boolean =
        fitbit.isConnectionEnabled()

    override val hasSecondaryButton: Boolean
        get() = false
    override val sortOrder = 3
    override val buttonTextResId: Int = R.string.connections_connect

    override val uniqueId: Long
        get() = 0L

}
