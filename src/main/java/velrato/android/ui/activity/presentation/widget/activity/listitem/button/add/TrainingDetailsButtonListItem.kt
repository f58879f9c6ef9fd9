/*
 * Marks the training footer row in a list: view type 3 routes it to its delegate, and uniqueId is
 * always 0, so every instance shares that id.
 */
package velrato.android.ui.activity.presentation.widget.activity.listitem.button.add

import velrato.android.common.presentation.adapter.ListItem
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.ActivityDiaryDayItem

data class TrainingDetailsButtonListItem(var actionMode: ActivityDiaryDayItem.ActionMode = ActivityDiaryDayItem.ActionMode.DEFAULT) : ListItem {
    override fun getViewType(): Int {
        return 3
    }

    override val uniqueId: Long get() {
        return 0
    }
}
