/*
 * Row model for an activity that plugs into the shared adapter and selection framework, reporting
 * view type 1 and using its id as uniqueId. select and deselect both go through the isSelected
 * setter, which is guarded by isSelectionAllowed.
 */
package velrato.android.ui.activity.presentation.widget.activity.listitem

import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.selection.Selectable
import velrato.android.features.ui.activity.R

open class ActivityListItem(
    open val id: Long,
    open val title: String?,
    open val subtitle: String?,
    open val description: String?,
    open val accessory: String?,
    open val isSelectable: Boolean,
    open val count: Int?,
    open val activity: Activity?,
    var enabled: Boolean
) : Selectable, ListItem {

    /**
     * When isSelectionAllowed returns false, writes are dropped and isSelected keeps its previous
     * value, which starts as false.
     */
    override var isSelected = false
        set(isSelected) {
            if (isSelectionAllowed()) {
                field = isSelected
            }
        }

    override val uniqueId: Long
        get() = id

    override fun getViewType(): Int =
        1

    override fun select() {
        isSelected = true
    }

    override fun deselect() {
        isSelected = false
    }

    // Subclasses can return false to ignore selection changes.
    open fun isSelectionAllowed(): Boolean = true

    /**
     * Every item uses the green circle drawable, because this getter is not open to override.
     */
    val iconResId: Int
        get() = R.drawable.circle_green
}
