package velrato.android.virtuagym.presentation.screen.connectionoverview.base.model

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.adapter.ListItem

/**
 * Common shape for rows in the connection overview list.
 */
interface ConnectionListItem : ListItem {

    fun isVisible(): Boolean = false
    fun isEnabled(): Boolean
    fun isConnected(): Boolean = isEnabled()

    val iconResId: Int
    /** UserConnectionItemDelegateAdapter labels the connect button with colorResId. */
    val colorResId: Int get() = buttonTextResId
    /** ConnectionListItemViewHolder shows titleResId as the subtitle text and subtitleResId as the icon. */
    val titleResId: Int get() = descriptionResId
    val subtitleResId: Int get() = iconResId
    val name: String
    val descriptionResId: Int
    /**
     * Null when the item has no time to show.
     */
    val timestamp: Timestamp?

    /** The external connections' rows: their logo, buttons and place in the list. */
    val logoResId: Int get() = iconResId
    val hasButton: Boolean get() = false
    val buttonTextResId: Int get() = 0
    val hasSecondaryButton: Boolean get() = false
    val secondaryButtonTextResId: Int get() = 0
    val sortOrder: Int get() = 0

    /** The external rows are drawn by the delegate of their sort order (ConnectionOverviewAdapter.ListItemType). */
    override fun getViewType(): Int = sortOrder
}
