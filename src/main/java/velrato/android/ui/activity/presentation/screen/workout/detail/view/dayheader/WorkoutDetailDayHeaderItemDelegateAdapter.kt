/*
 * Delegate adapter for the day header rows of the workout detail list. It inflates the header
 * layout into a holder that keeps its binding, and on bind writes a single title line built from a
 * localized day string and the item's optional title.
 */
package velrato.android.ui.activity.presentation.screen.workout.detail.view.dayheader

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.features.ui.activity.R
import velrato.android.features.ui.activity.databinding.ViewHolderWorkoutDetailDayHeaderBinding
import velrato.android.ui.activity.presentation.screen.workout.detail.model.WorkoutDetailDayHeaderItem

class WorkoutDetailDayHeaderItemDelegateAdapter : ViewTypeDelegateAdapter {
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val binding =
            ViewHolderWorkoutDetailDayHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return WorkoutDetailDayHeaderItemViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        // These bare casts smart-cast holder and item for the rest of the method; any other type
        // throws ClassCastException.
        holder as WorkoutDetailDayHeaderItemViewHolder
        item as WorkoutDetailDayHeaderItem
        // item.datetime fills the format argument of the workout_plan_day string, so its wording
        // and placement come from resources.
        val dayText = holder.itemView.context.getString(R.string.workout_plan_day, item.datetime)
        // Example: with dayText "D" and title "Legs" the header reads "D | Legs"; with a null or
        // "" title it reads "D".
        val title = item.title
        // The title is only appended when there is one.
        holder.binding.title.text = if (title.isNullOrEmpty()) dayText else "$dayText | $title"
    }
}
