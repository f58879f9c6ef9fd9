/*
 * Creates workout item view holders for a RecyclerView by inflating the item layout binding and
 * wrapping it in a WorkoutItemViewHolder, which injects itself when constructed.
 */
package velrato.android.ui.activity.presentation.screen.workout.overview.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import velrato.android.features.ui.activity.databinding.ViewHolderWorkoutItemLayoutBinding

class WorkoutsListItemAdapter : RecyclerView.Adapter<WorkoutItemViewHolder>() {

    /*** ====================== RecyclerView Adapter Specifics =================================== */

    override fun getItemId(position: Int): Long {
        throw NullPointerException()
    }

    override fun getItemCount(): Int {
        throw NullPointerException()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WorkoutItemViewHolder {
        // attachToRoot is false because RecyclerView attaches the item view itself; the parent is
        // still passed so the layout params from the XML are applied.
        val binding = ViewHolderWorkoutItemLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return WorkoutItemViewHolder(binding)
    }

    override fun onBindViewHolder(holder: WorkoutItemViewHolder, position: Int) {
        throw NullPointerException()
    }
}
