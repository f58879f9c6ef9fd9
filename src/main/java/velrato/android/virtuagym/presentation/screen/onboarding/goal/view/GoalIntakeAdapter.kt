/*
 * Shows goal items as checkable options in a RecyclerView and reports option taps back through a
 * Listener. The ListAdapter diffs items by goal id. onCreateViewHolder inflates and binds the row
 * layout and hands the adapter's listener to each holder. onBindViewHolder then fills that holder
 * from the item at its position.
 */
package velrato.android.virtuagym.presentation.screen.onboarding.goal.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.createItemDiffCallback
import velrato.android.virtuagym.presentation.screen.onboarding.goal.model.GoalIntakeItem
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.ViewHolderGoalIntakeBinding

class GoalIntakeAdapter(
    val listener: Listener
) : ListAdapter<GoalIntakeItem, RecyclerView.ViewHolder>(
    createItemDiffCallback { oldItem, newItem ->
        oldItem.goal.id == newItem.goal.id
    }
) {
    interface Listener {
        fun onGoalClicked(goal: GoalIntakeItem)
    }

    // Every holder is created here as a GoalIntakeViewHolder, so the cast in onBindViewHolder
    // always holds.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.view_holder_goal_intake, parent, false)
        val binding = ViewHolderGoalIntakeBinding.bind(itemView)
        return GoalIntakeViewHolder(binding, listener)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val goal = getItem(position)
        val goalViewHolder = holder as GoalIntakeViewHolder
        goalViewHolder.bind(goal)
    }

    class GoalIntakeViewHolder(
        val binding: ViewHolderGoalIntakeBinding,
        val listener: Listener
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: GoalIntakeItem) {
            binding.option.setText(item.goal.title)
            // The callback captures this bound item, so a tap reports the item the row shows right
            // now, with its current isSelected value.
            binding.option.setChecked(item.isSelected) {
                listener.onGoalClicked(item)
            }
        }
    }

    companion object
}
