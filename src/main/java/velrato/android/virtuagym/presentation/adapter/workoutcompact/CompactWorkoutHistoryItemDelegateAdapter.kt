/*
 * Supplies carousel-sized workout history cards to a delegating RecyclerView adapter.
 * onCreateViewHolder inflates the shared history layout and narrows it, and onBindViewHolder hands
 * each item to WorkoutHistoryItemViewHolder.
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

class CompactWorkoutHistoryItemDelegateAdapter : ViewTypeDelegateAdapter {

    /**
     * The width comes from parent.measuredWidth. A parent 1080 px wide gives cards of (1080 *
     * 0.725).toInt() = 783 px, and a parent that has not been measured reports 0, which yields
     * width 0.
     */
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        // The lazy block runs on its first access, when the width is set, so inflation happens
        // once per holder. attachToParent is false because RecyclerView adds the view itself.
        val binding by lazy(LazyThreadSafetyMode.NONE) {
            ViewHolderWorkoutHistoryItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        }
        // Carousel items take up 72.5% of the parent's width
        binding.root.layoutParams.width = (parent.measuredWidth * 0.725f).toInt()
        return WorkoutHistoryItemViewHolder(binding)
    }

    /**
     * Both casts throw ClassCastException if this delegate gets a holder or item of another class.
     * null is passed as bind's second argument.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        (holder as WorkoutHistoryItemViewHolder).bind(item as WorkoutHistoryItem, null)
    }
}
