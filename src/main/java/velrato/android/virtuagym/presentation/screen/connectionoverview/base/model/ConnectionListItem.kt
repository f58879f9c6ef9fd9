package velrato.android.virtuagym.presentation.screen.connectionoverview.base.model

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.adapter.ListItem

/**
 * Common shape for rows in the connection overview list.
 */
interface ConnectionListItem : ListItem {

    fun isVisible(): Boolean
    fun isEnabled(): Boolean
    fun isConnected(): Boolean

    val iconResId: Int
    val colorResId: Int
    val titleResId: Int
    val subtitleResId: Int
    val name: String
    val descriptionResId: Int
    /**
     * Null when the item has no time to show.
     */
    val timestamp: Timestamp?
}
