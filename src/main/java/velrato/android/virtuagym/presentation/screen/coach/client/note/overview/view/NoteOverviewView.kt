/*
 * Lists what the note overview screen must do for its caller: show paged notes tied to a
 * lifecycle, toggle loading and empty states, report errors, refresh, scroll, open one note's
 * details and set a note type filter.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.note.overview.view

import androidx.lifecycle.Lifecycle
import androidx.paging.PagingData
import velrato.android.coaching.domain.model.note.MemberNoteType
import velrato.android.virtuagym.presentation.screen.coach.client.note.overview.model.NoteOverViewNoteItem

interface NoteOverviewView {
    fun showNotes(lifecycle: Lifecycle, pagingData: PagingData<NoteOverViewNoteItem>)
    fun showLoading()
    fun hideLoading()
    fun showEmptyState()
    fun hideEmptyState()
    fun refreshNotes()
    fun showError()
    fun scrollToPosition(position: Int)
    fun showNoteDetails(noteOverViewNoteItem: NoteOverViewNoteItem)
    fun setNoteTypeFilter(noteType: MemberNoteType?)
}
