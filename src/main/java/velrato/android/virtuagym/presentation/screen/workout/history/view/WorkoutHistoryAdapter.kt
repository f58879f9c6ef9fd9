/*
 * Supplies RecyclerView rows for a workout history list. Each row is a
 * WorkoutHistoryItemViewHolder inflated from its binding and filled from items by position. The
 * caller sets items and deleteListener, and the adapter passes that listener to every bind.
 */
package velrato.android.virtuagym.presentation.screen.workout.history.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import velrato.android.virtuagym.presentation.screen.workout.history.model.WorkoutHistoryItem
import velrato.virtuagym.client.android.databinding.ViewHolderWorkoutHistoryItemBinding
import java.util.ArrayList
import javax.inject.Inject

class WorkoutHistoryAdapter @Inject constructor() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var items: List<WorkoutHistoryItem> = ArrayList()
    /**
     * Must be set before the first bind, because onBindViewHolder unwraps it with !!.
     */
    var deleteListener: WorkoutHistoryItemViewHolder.OnItemDeleteClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ViewHolderWorkoutHistoryItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return WorkoutHistoryItemViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as WorkoutHistoryItemViewHolder).bind(items[position], deleteListener!!)
    }

    override fun getItemCount() = items.size
}
