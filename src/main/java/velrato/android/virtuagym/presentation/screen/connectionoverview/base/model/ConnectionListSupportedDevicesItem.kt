/*
 * Implements ConnectionListItem as a row that carries no data. Every text, icon and colour id is
 * 0, the name is empty, the timestamp is null and each state check returns false.
 */
package velrato.android.virtuagym.presentation.screen.connectionoverview.base.model

import velrato.android.common.data.unit.Timestamp

class ConnectionListSupportedDevicesItem : ConnectionListItem {
    override val uniqueId: Long
        get() = 0
    /**
     * Overrides the interface default, which would use sortOrder (0), so this item's view type is
     * always resId, which is 1.
     */
    override fun getViewType(): Int =
        resId
    override val timestamp: Timestamp?
        get() = null

    val resId: Int
        get() = 1

    override fun isVisible(): Boolean {
        return false
    }
    override fun isConnected(): Boolean {
        return false
    }
    override fun isEnabled(): Boolean {
        return false
    }

    override val iconResId: Int
        get() = 0
    override val colorResId: Int
        get() = 0

    override val titleResId: Int
        get() = 0
    override val subtitleResId: Int
        get() = 0

    override val name: String
        get() = ""

    override val descriptionResId: Int
        get() = 0
}
