/*
 * Builds and binds the single add-day button in the workout editor list. The holder gets its bus
 * and accent color by injection. Each bind sends the button's click to the bus and tints the
 * button with the accent color.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.view

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.ViewHolderWorkoutEditorAddDayBinding

class WorkoutEditorAddDayItemDelegateAdapter : ViewTypeDelegateAdapter {
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val root = LayoutInflater.from(parent.context).inflate(R.layout.view_holder_workout_editor_add_day, parent, false)

        return WorkoutEditorAddDayItemViewHolder(
            ViewHolderWorkoutEditorAddDayBinding.bind(root),
        )
    }

    /**
     * The list item itself is never read, so the row looks the same whatever item it is bound to.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        val holderUncasted = holder as WorkoutEditorAddDayItemViewHolder
        with(holderUncasted) {
            // Setting the listener on every bind replaces any earlier one, so a recycled holder
            // keeps only a single click handler.
            binding.background.setOnClickListener {
                workoutEditorBus.clickedDayButtonAdd()
            }
            val tintColor = accentColor.resolveColor()
            val colors = ColorStateList.valueOf(tintColor)
            binding.background.backgroundTintList = colors
        }
    }
}
