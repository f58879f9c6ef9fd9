/*
 * Builds on ListAdapter, so each submitted list is diffed with DIFF and only changed rows rebind.
 * Every holder inflates the preview layout and gets the one shared listener. That listener
 * forwards a click to a global subject instead of a callback, so the adapter holds no reference to
 * the screen.
 */
package velrato.android.virtuagym.presentation.screen.workout.browser.searchresult.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import velrato.android.virtuagym.presentation.adapter.workoutcompact.CompactWorkoutAdapter
import velrato.android.virtuagym.presentation.adapter.workoutcompact.WorkoutPreviewViewHolder
import velrato.android.virtuagym.presentation.adapter.workoutcompact.model.WorkoutPreviewListItem
import velrato.android.virtuagym.presentation.screen.workout.browser.main.model.WorkoutBus
import velrato.virtuagym.client.android.databinding.ViewHolderWorkoutPreviewItemLayoutBinding

/**
 * The workout browser's search results: one full-width card (big thumbnail) a workout. A tap goes
 * out on [WorkoutBus.sOnWorkoutListItemClicked], which the browser listens to while it is shown.
 */
class WorkoutBigThumbListAdapter :
    ListAdapter<WorkoutPreviewListItem, WorkoutPreviewViewHolder>(DIFF) {

    /**
     * One listener instance is shared by all view holders, and it carries no per-position state.
     */
    private val listener = object : CompactWorkoutAdapter.Listener {
        override fun onItemClicked(item: WorkoutPreviewListItem) {
            WorkoutBus.sOnWorkoutListItemClicked.onNext(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WorkoutPreviewViewHolder {
        val binding = ViewHolderWorkoutPreviewItemLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return WorkoutPreviewViewHolder(binding, listener)
    }

    override fun onBindViewHolder(holder: WorkoutPreviewViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    private companion object {
        val DIFF = object : DiffUtil.ItemCallback<WorkoutPreviewListItem>() {
            // Rows with the same id count as the same workout, even if it moved. Full equality of
            // the item then decides whether the row is rebound.
            override fun areItemsTheSame(oldItem: WorkoutPreviewListItem, newItem: WorkoutPreviewListItem) = oldItem.id == newItem.id
            override fun areContentsTheSame(oldItem: WorkoutPreviewListItem, newItem: WorkoutPreviewListItem) = oldItem == newItem
        }
    }
}
