/*
 * Holds the generated header-row binding so that the delegate adapter can reach its views directly
 * when binding.
 */
package velrato.android.virtuagym.presentation.screen.schedule.overview.view

import androidx.recyclerview.widget.RecyclerView
import velrato.virtuagym.client.android.databinding.ViewHolderScheduleHeaderItemBinding

class ScheduleHeaderItemViewHolder(
    val binding: ViewHolderScheduleHeaderItemBinding
) : RecyclerView.ViewHolder(binding.root)
