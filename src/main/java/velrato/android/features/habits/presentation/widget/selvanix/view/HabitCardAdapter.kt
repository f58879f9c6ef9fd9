/*
 * Binds a list of habits to RecyclerView rows. Each row is a full-width HabitCardWidget that wraps
 * its content height. Every bound card receives the single, possibly null, click listener passed
 * to the adapter.
 */
package velrato.android.features.habits.presentation.widget.selvanix.view

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import velrato.android.features.habits.domain.model.habit.Habit
import velrato.android.features.habits.presentation.widget.habitcard.HabitCardWidget

class HabitCardAdapter(val listener: HabitCardWidget.OnHabitClickListener?) : RecyclerView.Adapter<HabitCardAdapter.HabitCardViewHolder>() {
    /**
     * The owner replaces this list wholesale and must call notifyDataSetChanged itself; assigning
     * it does not notify.
     */
    var habits = listOf<Habit>()

    inner class HabitCardViewHolder(val widget: HabitCardWidget) : RecyclerView.ViewHolder(widget)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HabitCardViewHolder {
        val widget = HabitCardWidget(parent.context)
        widget.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return HabitCardViewHolder(widget)
    }

    override fun getItemCount() = habits.size

    override fun onBindViewHolder(viewHolder: HabitCardViewHolder, position: Int) {
        val habit = habits[position]
        val widget = viewHolder.widget
        // Set on every bind because recycled cards may come from any earlier position.
        widget.listener = this.listener
        widget.setData(habit)
    }
}
