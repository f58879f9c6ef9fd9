/*
 * Tells the paging adapter that two note rows are the same note when their ids match, and that a
 * row must be rebound when the items are not equal.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.note.overview.view

import androidx.recyclerview.widget.DiffUtil
import velrato.android.virtuagym.presentation.screen.coach.client.note.overview.model.NoteOverViewNoteItem

class NoteOverviewItemDiffCallback : DiffUtil.ItemCallback<NoteOverViewNoteItem>() {

    /**
     * With a matching id, a changed note is handled as an update instead of a remove plus an
     * insert.
     */
    override fun areItemsTheSame(oldItem: NoteOverViewNoteItem, newItem: NoteOverViewNoteItem) = oldItem.id == newItem.id
    override fun areContentsTheSame(oldItem: NoteOverViewNoteItem, newItem: NoteOverViewNoteItem) = oldItem == newItem
}
