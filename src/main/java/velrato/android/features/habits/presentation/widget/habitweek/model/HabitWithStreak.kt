package velrato.android.features.habits.presentation.widget.habitweek.model

import velrato.android.common.presentation.adapter.ListItem
import velrato.android.features.habits.domain.model.habit.HabitWeek

/** A habit's week shown on the habits widget, with the habit's current streak in days. */
data class HabitWithStreak(val habitWeek: HabitWeek, val currentStreak: Int) : ListItem {
    override val uniqueId: Long get() = habitWeek.habit.type.name.hashCode().toLong()

    override fun getViewType(): Int = VIEW_TYPE

    companion object {
        const val VIEW_TYPE = 0
    }
}
