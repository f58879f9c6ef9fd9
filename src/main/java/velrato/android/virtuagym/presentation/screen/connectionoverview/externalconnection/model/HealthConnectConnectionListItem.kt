/*
 * Describes the Health Connect row: a title, icon and description, no primary button, and a
 * secondary button labelled with the settings string. Its timestamp is fetched from Health Connect
 * on each read, and enablement is asked on each call.
 */
package velrato.android.virtuagym.presentation.screen.connectionoverview.externalconnection.model

import velrato.android.common.data.unit.Timestamp
import velrato.android.features.connections.domain.model.healthconnect.HealthConnect
import velrato.android.virtuagym.presentation.screen.connectionoverview.base.model.ConnectionListItem

class HealthConnectConnectionListItem(val healthConnect: HealthConnect) : ConnectionListItem {
    override val name = healthConnect.resourceRetriever.getString(R.string.connections_health_connect_title)
    override val timestamp: Timestamp
        get() = healthConnect.getLastSyncTimestamp()

    override val hasButton: Boolean
        get() = false

    override val iconResId: Int
        get() = R.drawable.ic_connection_health_connect

    override val descriptionResId: Int = R.string.connections_health_connect_description

    override val logoResId: Int
        get() = R.drawable.ic_connection_health_connect

    override val buttonTextResId: Int
        get() = 0
    override fun isEnabled(): Boolean =
        healthConnect.isConnectionEnabled()

    /**
     * Among these rows only Health Connect shows a secondary button, labelled by the resource on
     * the next line.
     */
    override val hasSecondaryButton: Boolean = true
    override val secondaryButtonTextResId: Int = R.string.connections_settings
    /**
     * Order 4 is the highest among the rows here: Google Fit uses 2, and Fitbit and LifeFitness
     * use 3.
     */
    override val sortOrder = 4

    override val uniqueId: Long
        get() = 0L

}
