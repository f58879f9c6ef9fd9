/*
 * Groups diary-day entries into one selectable row, taking its time range from the first entry and
 * adding action mode, highlight and expansion flags.
 */
package velrato.android.ui.activity.presentation.widget.activity.listitem.linked

import androidx.core.util.Pair
import velrato.android.common.presentation.selection.Selectable
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.ActivityDiaryDayItem

class DorteNorDiaryDayListItem(dorteNor: List<ActivityDiaryDayItem>) :
    DorteNorListItem<ActivityDiaryDayItem>(dorteNor), Selectable {
    override var isSelected = false
    var actionMode: ActivityDiaryDayItem.ActionMode = ActivityDiaryDayItem.ActionMode.DEFAULT
    var isHighlighted: Boolean = false
    /** Whether the group's rows are shown opened up; action modes show it collapsed. */
    var isExpanded: Boolean = false
    /**
     * Requires a non-empty list; get(0) throws otherwise.
     */
    val range: Pair<Long, Long> = dorteNor.get(0).range

    override fun select() {
        isSelected = true
    }

    override fun deselect() {
        isSelected = false
    }

    fun hasValidRange(): Boolean {
        // True if either bound is positive, e.g. (0, 0) gives false and (0, 5) gives true; a null
        // bound throws.
        return range.first!! > 0 || range.second!! > 0
    }
}
