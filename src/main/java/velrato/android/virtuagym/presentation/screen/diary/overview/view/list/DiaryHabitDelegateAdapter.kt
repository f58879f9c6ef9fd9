/*
 * Binds one habit row of the diary list: onCreateViewHolder inflates the habit card binding and
 * wraps it in a ViewHolder, and bindViewHolder fills the icon, name and progress text from the
 * habit type and item. The add button is enabled while progress is below bodyMetricMaxValue, or
 * always for custom duration based habits, which show a play icon instead of a plus, and its tint
 * follows that state. Taps on the card and on the add button go to the shared
 * DiaryAdapter.Listener with the bound item.
 */
package velrato.android.virtuagym.presentation.screen.diary.overview.view.list

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.postToParent
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryHabitItem
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.ViewHolderCalendarHabitBinding

class DiaryHabitDelegateAdapter(
    val listener: DiaryAdapter.Listener
) : ViewTypeDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val binding = ViewHolderCalendarHabitBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        Injector.getViewComponent(binding.root)
        return ViewHolder(binding)
    }

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        // These casts throw ClassCastException for any other holder or item type, so only
        // DiaryHabitItem rows may be routed to this adapter.
        holder as ViewHolder
        item as DiaryHabitItem
        val habit = item.habit

        // The card tint comes from the habit type's color resource, resolved through the row's
        // context.
        val badgeBounds = ColorStateList.valueOf(
            ContextCompat.getColor(
                holder.itemView.context, habit.habitType.colorResId
            )
        )

        with(holder.binding) {
            ViewCompat.setBackgroundTintList(cardView, badgeBounds)

            val iconResId = habit.habitType.iconResId
            icon.setImageResource(iconResId)

            val name = holder.itemView.resources.getString(habit.habitType.nameResId)
            nameText.text = name

            progressAndGoalText.text = item.progressAndGoal

            // Custom duration based habits can always be added to
            val isCustomDurationBasedHabit = habit.habitType.isCustomDurationBasedHabit
            // For example, progress 3 with bodyMetricMaxValue 8 enables adding, while progress 8
            // disables it unless the habit is custom duration based.
            val isAddHabitEnabled =
                item.progress < item.bodyMetricMaxValue || isCustomDurationBasedHabit

            icAdd.postToParent()
            icAdd.isEnabled = isAddHabitEnabled

            val colorResId = if (isAddHabitEnabled) {
                R.color.mdtp_blue
            } else {
                R.color.mdtp_blue_disabled
            }
            val icAddBackgroundTint = ContextCompat.getColor(holder.itemView.context, colorResId)
            if (isCustomDurationBasedHabit) {
                icAdd.setImageResource(R.drawable.ic_play)
            } else {
                icAdd.setImageResource(R.drawable.ic_add_circle)
            }
            val icAddBackgroundTintList = ColorStateList.valueOf(icAddBackgroundTint)
            ImageViewCompat.setImageTintList(icAdd, icAddBackgroundTintList)

            // Listeners are set again on every bind, so a recycled holder reports the item it
            // shows now and not an earlier one.
            cardView.setOnClickListener {
                listener.onHabitClicked(item)
            }
            icAdd.setOnClickListener {
                listener.onAddHabitClicked(item)
            }
        }
    }

    inner class ViewHolder(val binding: ViewHolderCalendarHabitBinding) :
        DiaryDayViewHolder(binding.root)
}
