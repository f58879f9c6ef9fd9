package velrato.android.virtuagym.presentation.screen.connectionoverview.externalconnection.model

import velrato.android.common.data.unit.Timestamp
import velrato.android.features.connections.domain.model.healthconnect.HealthConnect
import velrato.android.virtuagym.presentation.screen.connectionoverview.base.model.ConnectionListItem

class HealthConnectConnectionListItem(val healthConnect: HealthConnect) : ConnectionListItem {
    /**
     * The name is read once when the item is built.
     */
    override val name = healthConnect.resourceRetriever.getString(2131953022)
    override val timestamp: Timestamp
        get() = healthConnect.getLastSyncTimestamp()

    override val hasButton: Boolean
        get() = false

    override val iconResId: Int
        get() = 2131231191

    override val descriptionResId: Int = 2131953024

    override val logoResId: Int
        get() = 2131231191

    override val buttonTextResId: Int
        get() = 0
    override fun isEnabled(): Boolean =
        healthConnect.isConnectionEnabled()

    /**
     * This item offers only a secondary button. Its text comes from secondaryButtonTextResId.
     */
    override val hasSecondaryButton: Boolean = true
    override val secondaryButtonTextResId: Int = 2131952338
    /**
     * Value 4 is the highest sort order among these items.
     */
    override val sortOrder = 4

    override val uniqueId: Long
        get() = 0L

}
