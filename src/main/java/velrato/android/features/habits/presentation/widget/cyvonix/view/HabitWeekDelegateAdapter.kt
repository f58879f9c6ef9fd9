/*
 * Binds a HabitWithStreak item into a habit card that shows a tinted type icon, a progress bar
 * over a full background track, a name, a subtitle, a daily or weekly label and a streak count.
 * The completion badge checks today's day entry for daily habits and whole-week completion for
 * other habits, then grows into view with a short animation. Tiles use the same width rule as the
 * add tile, so both kinds line up in one row. A tap on the card passes the item's habitWeek to the
 * listener.
 */
package velrato.android.features.habits.presentation.widget.cyvonix.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.UIExtensionsUtils
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.features.habits.R
import velrato.android.features.habits.databinding.WidgetHabitWeekProgressBinding
import velrato.android.features.habits.presentation.widget.habitweek.model.HabitWithStreak
import kotlin.LazyThreadSafetyMode

class HabitWeekDelegateAdapter(
    private val context: Context,
    private val listener: HabitWeekWidgetAdapter.Listener,
    private val isFullWidth: Boolean
) : ViewTypeDelegateAdapter {
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val binding by lazy(LazyThreadSafetyMode.NONE) {
            WidgetHabitWeekProgressBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        }
        if (!isFullWidth) {
            val layoutParams = binding.root.layoutParams
            // This is the same 0.275 factor the add tile uses, so both tile kinds share one width.
            layoutParams.width = (parent.measuredWidth * 0.275).toInt()
        }

        return ViewHolder(
            binding,
            listener,
            context
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        holder as ViewHolder
        // The cast throws if this delegate is registered for a view type whose items are not
        // HabitWithStreak.
        item as HabitWithStreak
        val habitWeek = item.habitWeek
        val habit = habitWeek.habit

        val isDaily = habit.isDaily

        holder.binding.completedBadge.run {
            val isCompleted = if (isDaily) {
                // If several entries fall on today, the first one decides completion.
                val day = habitWeek.days.firstOrNull {
                    it.day.isToday()
                }

                // When the week has no entry for today, the badge is hidden and return@run leaves
                // only the run block, so the rest of the card is still bound.
                if (day == null) {
                    // INVISIBLE keeps the badge's layout space, so the card does not shift when
                    // the badge is absent.
                    visibility = View.INVISIBLE
                    return@run
                }

                day.isGoalReached
            } else {
                habitWeek.isWeekCompleted
            }

            if (isCompleted) {
                UIExtensionsUtils.show(this)

                val iconResource = habit.habitType.completedIconResId
                setImageResource(iconResource)

                // Make the completed badge pop out
                scaleX = 0f
                scaleY = 0f
                // The animation starts from the zero scale set just above. It waits 400 ms, then
                // grows to full size over 600 ms with an overshoot, so a reused holder replays the
                // pop each time it is bound.
                animate()
                    .scaleX(1f)
                    .scaleY(1f)
                    .setStartDelay(400)
                    .setDuration(600)
                    .setInterpolator(OvershootInterpolator())
                    .start()
            } else {
                visibility = View.INVISIBLE
            }
        }

        // Progress bg
        val progressBg = holder.binding.habitProgressBg
        UIExtensionsUtils.show(progressBg)

        // Progress bar
        val progress = holder.binding.habitProgress
        UIExtensionsUtils.show(progress)

        // Icon
        val icon = holder.binding.habitIcon
        val iconResource = habit.habitType.iconResId
        UIExtensionsUtils.show(icon)
        icon.setImageResource(iconResource)

        val colorRes = habit.habitType.colorResId
        icon.setColorFilter(ContextCompat.getColor(holder.context, colorRes))

        // Progress values
        progressBg.setProgress(100f)
        // Progress uses the same 0–100 scale as the background track set just above.
        progress.setProgress(habitWeek.progress)

        progress.color = ContextCompat.getColor(holder.context, habit.habitType.colorResId)

        holder.binding.habitName.setText(habit.habitType.nameResId)

        // Any progress of 100 or more replaces the habit's summary with the goal-completed text.
        val subtitle = if (habitWeek.progress >= 100f) {
            holder.context.resources.getString(R.string.fab_goal_completed)
        } else {
            habit.getSummaryText(holder.context)
        }
        holder.binding.summaryText.text = subtitle

        val status = if (habit.isDaily) {
            holder.context.resources.getString(R.string.habits_week_widget_habit_card_header_daily)
        } else {
            holder.context.resources.getString(R.string.goal_tracker_text_timeframe_weekly)
        }
        holder.binding.statusText.text = status

        val textHabitStreak = holder.binding.textHabitStreak
        val streakCount = item.currentStreak
        // A streak of 3 shows "🔥 3", while a streak of 0 or less hides the label.
        if (streakCount > 0) {
            textHabitStreak.text = "🔥 $streakCount"
            UIExtensionsUtils.show(textHabitStreak)
        } else {
            UIExtensionsUtils.hide(textHabitStreak)
        }

        // The listener is set again on every bind, so a reused holder reports the habitWeek it
        // currently shows.
        holder.binding.root.setOnClickListener { holder.listener.onHabitClicked(habitWeek) }
    }

    private class ViewHolder(
        val binding: WidgetHabitWeekProgressBinding,
        val listener: HabitWeekWidgetAdapter.Listener,
        val context: Context
    ) : RecyclerView.ViewHolder(binding.root)
}
