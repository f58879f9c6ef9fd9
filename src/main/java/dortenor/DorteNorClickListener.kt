/*
 * Turns a tap on a linked training item in the activity diary into a flip of its check box, gated
 * by the item's action mode.
 */
package dortenor

import android.view.View
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.ActivityDiaryDayItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.TrainingDetailsDorteNorItemViewHolder

/**
 * Toggles the item's check box when the item is in select mode.
 */
class DorteNorClickListener(val dorteNorItemViewHolder: TrainingDetailsDorteNorItemViewHolder, val mode: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        // In any other action mode the tap changes nothing.
        if (dorteNorItemViewHolder.item.actionMode == ActivityDiaryDayItem.ActionMode.SELECT) {
            // Inverting the current value means two taps restore the original state.
            dorteNorItemViewHolder.binding.checkBox.isChecked = !dorteNorItemViewHolder.binding.checkBox.isChecked
        }
    }
}
