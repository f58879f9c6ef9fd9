/*
 * Shows a numbered list of activity instructions in a RecyclerView, one row per instruction. Rows
 * are read from the public items list, which the caller replaces and then notifies the adapter
 * about.
 */
package velrato.android.virtuagym.presentation.screen.activity.instructions.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import velrato.android.activity_core.domain.model.activityinstruction.ActivityInstruction
import velrato.android.common.extensions.diffCallback
import velrato.virtuagym.client.android.databinding.ActivityInstructionItemBinding
import javax.inject.Inject

class ActivityInstructionAdapter @Inject constructor() : ListAdapter<ActivityInstruction, RecyclerView.ViewHolder>(
    // Two instructions count as the same item when their texts match.
    diffCallback { oldItem: ActivityInstruction, newItem: ActivityInstruction -> oldItem.text == newItem.text }
) {
    // Row count and row data come from this list, not from the list that ListAdapter itself keeps.
    var items: List<ActivityInstruction> = ArrayList()

    override fun getItemCount() = items.size

    // Labels are 1-based, so position 0 shows "1". The cast holds because onCreateViewHolder only
    // creates ActivityInstructionItemViewHolder.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ActivityInstructionItemViewHolder).bind(items[position], (position + 1).toString())
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Passing false leaves attaching the row view to the RecyclerView, while the parent still
        // supplies layout params.
        val binding = ActivityInstructionItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        val holder = ActivityInstructionItemViewHolder(binding.root)
        holder.binding = binding
        return holder
    }
}
