/*
 * Builds and binds the "add habit" tile in the habit week widget list. onCreateViewHolder inflates
 * the tile layout and, unless the list is full width, sets the tile to a fixed share of the
 * parent's measured width. onBindViewHolder ignores the item, so every add tile looks the same. It
 * sends taps to the listener's onAddHabitClicked, fills the progress background in the habit
 * background color and draws a dashed, rounded outline.
 */
package velrato.android.features.habits.presentation.widget.cyvonix.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.features.habits.R
import velrato.android.features.habits.databinding.WidgetHabitAddItemBinding
import kotlin.LazyThreadSafetyMode

class HabitWeekAddItemDelegateAdapter(
    private val context: Context,
    private val listener: HabitWeekWidgetAdapter.Listener,
    private val isFullWidth: Boolean
) : ViewTypeDelegateAdapter {
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        // The lazy binding is read right away, so it is created at once, and NONE skips locking
        // because the code runs only on the thread that calls this method.
        val binding by lazy(LazyThreadSafetyMode.NONE) {
            WidgetHabitAddItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        }
        if (!isFullWidth) {
            val layoutParams = binding.root.layoutParams
            // For example, a parent measured at 1000 px gives a 275 px tile; a parent that has not
            // been measured yet reports 0 and gives a zero-width tile.
            layoutParams.width = (parent.measuredWidth * 0.275).toInt()
        }

        return ViewHolder(binding, listener, context)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        holder as ViewHolder

        holder.binding.root.setOnClickListener { holder.listener.onAddHabitClicked() }

        val progressBg = holder.binding.habitProgressBg
        // At 100 the background track is full, so the empty tile shows a whole ring in the
        // background color.
        progressBg.setProgress(100f)
        progressBg.color = ContextCompat.getColor(holder.context, R.color.feature_habit_bg)

        val background = GradientDrawable()
        // The arguments are stroke width, color, dash length and dash gap, so the outline is drawn
        // as space_6 dashes separated by space_5 gaps.
        background.setStroke(
            holder.itemView.resources.getDimension(R.dimen.space_1).toInt(),
            holder.itemView.resources.getColor(R.color.feature_habit_bg),
            holder.itemView.resources.getDimension(R.dimen.space_6),
            holder.itemView.resources.getDimension(R.dimen.space_5)
        )
        background.cornerRadius = holder.itemView.resources.getDimension(R.dimen.corner_radius)
        holder.binding.habitBackground.background = background
    }

    private class ViewHolder(
        val binding: WidgetHabitAddItemBinding,
        val listener: HabitWeekWidgetAdapter.Listener,
        val context: Context
    ) : RecyclerView.ViewHolder(binding.root)
}
