/*
 * Supplies workout history cards at the width their inflated layout gives them, without the 72.5%
 * resize the compact variant applies. All binding is left to WorkoutHistoryItemViewHolder.
 */
package velrato.android.virtuagym.presentation.adapter.workoutcompact

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.virtuagym.presentation.screen.workout.history.model.WorkoutHistoryItem
import velrato.android.virtuagym.presentation.screen.workout.history.view.WorkoutHistoryItemViewHolder
import velrato.virtuagym.client.android.databinding.ViewHolderWorkoutHistoryItemBinding

class FullSizeWorkoutHistoryItemDelegateAdapter : ViewTypeDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val binding by lazy(LazyThreadSafetyMode.NONE) {
            ViewHolderWorkoutHistoryItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        }
        // No width is set, so the layout params produced by inflating against parent stay as they
        // are.
        return WorkoutHistoryItemViewHolder(binding)
    }

    /**
     * Throws ClassCastException for a holder or item of another type. null goes in as bind's
     * second argument.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        (holder as WorkoutHistoryItemViewHolder).bind(item as WorkoutHistoryItem, null)
    }
}
