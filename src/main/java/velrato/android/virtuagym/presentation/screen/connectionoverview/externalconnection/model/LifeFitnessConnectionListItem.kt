/*
 * Describes the LifeFitness row in the same shape as the Fitbit row: fixed resources, one connect
 * button, no timestamp, and the app value LIFE_FITNESS. The title is resolved once at creation,
 * and enablement is asked of LifeFitness on every call.
 */
package velrato.android.virtuagym.presentation.screen.connectionoverview.externalconnection.model

import velrato.android.common.data.unit.Timestamp
import velrato.android.features.connections.domain.model.lifefitness.LifeFitness
import velrato.android.features.connections.domain.model.userconnection.UserConnection

class LifeFitnessConnectionListItem(val lifeFitness: LifeFitness) : UserConnectionListItem {
    override val name = lifeFitness.resourceRetriever.getString(R.string.connections_life_fitness_title)
    override val timestamp: Timestamp?
        get() = null

    override val iconResId: Int
        get() = R.drawable.ic_connection_life_fitness

    override val hasButton: Boolean = true

    override val app: UserConnection.App = UserConnection.App.LIFE_FITNESS

    /**
     * Mutable state that begins as LOADING; it changes only when something outside this class sets
     * it.
     */
    override var connectionState = UserConnectionListItem.ConnectionState.LOADING

    override val secondaryButtonTextResId: Int
        get() = 0

    override val descriptionResId: Int = R.string.connections_life_fitness_description

    override val logoResId: Int
        get() = R.drawable.ic_connection_life_fitness
    override fun isEnabled(): Boolean =
        lifeFitness.isConnectionEnabled()

    override val hasSecondaryButton: Boolean
        get() = false
    /**
     * Shares order 3 with the Fitbit row, so sort order alone does not place one before the other.
     */
    override val sortOrder = 3
    override val buttonTextResId: Int = R.string.connections_connect

    override val uniqueId: Long
        get() = 0L

}
