/*
 * Builds and binds the workout editor's day buttons. Each bind stores the day item on its holder
 * and sends clicks carrying that day number to the editor bus. It also paints the button by
 * selection: a selected day gets white text on the accent color, and the other days get gray text
 * on a light gray background.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.view

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.ViewHolderWorkoutEditorDayBinding

class WorkoutEditorDayItemDelegateAdapter : ViewTypeDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val root = LayoutInflater.from(parent.context).inflate(R.layout.view_holder_workout_editor_day, parent, false)

        return WorkoutEditorDayItemViewHolder(
            ViewHolderWorkoutEditorDayBinding.bind(root),
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        val holderUncasted = holder as WorkoutEditorDayItemViewHolder
        with(holderUncasted) {
            // Keeping the item on the holder lets the holder's item getter report the bound day
            // number. The cast throws for any other list item type.
            val dayItem = (item as WorkoutEditorDayListItem).also {
                this.dayItem = it
            }
            // The listener captures this bind's day item, so a recycled holder emits the new day
            // once it is rebound.
            binding.dayCard.setOnClickListener {
                workoutEditorBus.clickedDayButton(dayItem.dayNumber)
            }
            // Day numbers count from 0 as the plan stores them; the button shows them from 1.
            val dayText = (dayItem.dayNumber + 1).toString()
            binding.titleText.text = dayText

            // Both branches set the text color and the background tint, so a recycled holder never
            // keeps the previous day's selection look.
            when {
                dayItem.isSelected -> {
                    binding.titleText.setTextColor(Color.WHITE)
                    val tintColor = accentColor.resolveColor()
                    val colors = ColorStateList.valueOf(tintColor)
                    binding.background.backgroundTintList = colors
                }
                else -> {
                    binding.background.backgroundTintList = ColorStateList.valueOf(
                        ContextCompat.getColor(itemView.context, R.color.gray_light),
                    )
                    binding.titleText.setTextColor(
                        ContextCompat.getColor(itemView.context, R.color.gray_text),
                    )
                }
            }
        }
    }
}
