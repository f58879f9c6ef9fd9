/*
 * Contract for list items that can join a linked group, exposing an id and a linked flag.
 */
package velrato.android.ui.activity.presentation.widget.activity.listitem.linked

import velrato.android.common.presentation.adapter.ListItem

interface LinkableActivityListItem : ListItem {

    fun canBeLinked(): Boolean
    fun setLinked(linked: Boolean)
    fun getActivityId(): Long
    fun isLinked(): Boolean
}
