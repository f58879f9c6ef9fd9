/*
 * Shows paged note items in a RecyclerView row by row: each row gets an avatar, name, type label,
 * text and formatted date, and a tap on the row goes to the listener passed in. Row identity and
 * change checks come from NoteOverviewItemDiffCallback. Each ViewHolder injects its own image
 * loader, user details and date formatter when it is created, so these are ready before any bind.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.note.overview.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.extensions.setThrottledClickListener
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.coach.client.note.overview.model.NoteOverViewNoteItem
import velrato.virtuagym.client.android.databinding.ViewHolderMemberNoteBinding
import javax.inject.Inject

class NoteOverviewAdapter(val clickListener: OnNoteOverviewItemClickedListener) : PagingDataAdapter<NoteOverViewNoteItem, NoteOverviewAdapter.ViewHolder>(
    NoteOverviewItemDiffCallback()) {

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        // Placeholder positions give null, and then nothing is bound. The avatar uses the note's
        // author value unless it is null or empty, in which case it uses the current user's avatar
        // URL.
        getItem(position)?.let { noteItem ->
            viewHolder.imageLoader
                .load(noteItem.author?.takeIf { it.isNotEmpty() } ?: viewHolder.userDetails.getAvatarUrl(), ImageQualityPath.NOTE_THUMB_220_220)
                .circleCrop()
                .into(viewHolder.binding.userProfileimg)
            viewHolder.binding.noteName.setText(noteItem.name)
            // The type label comes from the type's string resource; with no type it is set to an
            // empty string.
            viewHolder.binding.noteType.setText(noteItem.type?.let { viewHolder.itemView.resources.getString(it.nameResId) } ?: "")
            viewHolder.binding.noteText.setText(noteItem.text)
            viewHolder.binding.noteDate.setText(viewHolder.dateFormatter.formatTimestamp(viewHolder.itemView.context, noteItem.timestamp, true))
            // The listener is set again on every bind, so a recycled holder reports the item it
            // shows now, not an earlier one.
            viewHolder.itemView.setThrottledClickListener {
                clickListener.onItemClicked(noteItem)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
        ViewHolderMemberNoteBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    )

    inner class ViewHolder(val binding: ViewHolderMemberNoteBinding) :
        RecyclerView.ViewHolder(binding.root) {

        @Inject
        lateinit var imageLoader: ImageLoader
        @Inject
        lateinit var userDetails: UserDetails
        @Inject
        lateinit var dateFormatter: DateFormatter

        init {
            // Running in init fills the lateinit fields before onBindViewHolder can read them.
            Injector.viewComponent(itemView).inject(this)
        }
    }

    interface OnNoteOverviewItemClickedListener {
        fun onItemClicked(noteOverViewNoteItem: NoteOverViewNoteItem)
    }
}
