/*
 * Shows one numbered step in the list of an activity's instructions, writing the given number text
 * and the instruction's text into the row's binding.
 */
package velrato.android.virtuagym.presentation.screen.activity.instructions.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import velrato.android.activity_core.domain.model.activityinstruction.ActivityInstruction
import velrato.virtuagym.client.android.databinding.ActivityInstructionItemBinding

/** One step of an activity's instructions: its number and its text. */
class ActivityInstructionItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * Must be assigned before bind is first called; otherwise bind throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: ActivityInstructionItemBinding

    fun bind(instruction: ActivityInstruction, number: String) {
        binding.number.text = number
        binding.text.text = instruction.text
    }
}
