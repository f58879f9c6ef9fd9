/*
 * Serves the notes overview with a paged stream of note items read from MemberNoteRepository and a
 * total count, both filtered by the shared noteType. getNotesFlow wraps a page loader in a Pager.
 * The Pager's factory makes a fresh DatabasePagingSource each time and keeps the latest one in
 * pagingSource.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.note.overview.model

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import velrato.android.coaching.domain.db.note.MemberNoteDataMapper
import velrato.android.coaching.domain.db.note.MemberNoteRepository
import velrato.android.coaching.domain.model.note.MemberNoteType
import velrato.android.virtuagym.presentation.adapter.DatabasePagingSource
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow

class NoteOverviewInteractor @Inject constructor() {

    @Inject
    lateinit var repository: MemberNoteRepository

    @Inject
    lateinit var dataMapper: MemberNoteDataMapper

    @Inject
    lateinit var mapper: NoteOverviewNoteItemMapper

    /**
     * Read on every page load and every count, so changing it affects the next load, not pages
     * already loaded.
     */
    var noteType: MemberNoteType? = null

    /**
     * Assigned only once the Pager calls its factory, so reading it before then throws.
     */
    lateinit var pagingSource: PagingSource<Int, NoteOverViewNoteItem>

    fun getNotesFlow() : Flow<PagingData<NoteOverViewNoteItem>> {
        // Runs on the IO dispatcher and maps each stored note to an item, and a null localId or
        // timestamp throws.
        val getNotes: suspend (limit: Int, offset: Int) -> List<NoteOverViewNoteItem> = { limit: Int, offset: Int ->
            withContext(Dispatchers.IO) {
                var notes = repository.findForSelectedClient(noteType, offset, limit)
                var overViewNotes = ArrayList<NoteOverViewNoteItem>()
                notes.forEach { note ->
                    overViewNotes.add(
                        NoteOverViewNoteItem(
                            note.localId!!,
                            note.author,
                            note.name,
                            try {
                                // Uppercased with a fixed English locale so the result does not
                                // depend on the device language; an unmatched value becomes null
                                // instead of failing the page.
                                MemberNoteType.valueOf(note.type.uppercase(Locale.ENGLISH))
                            } catch (e: Exception) {
                                null
                            },
                            note.text,
                            note.timestamp!!,
                            (note.position ?: 0L).toInt()
                            )
                    )
                }
                overViewNotes
            }
        }

        return Pager(
            PagingConfig(pageSize = DEFAULT_ITEM_PER_PAGE, enablePlaceholders = false),
            pagingSourceFactory = { DatabasePagingSource<NoteOverViewNoteItem>(getNotes, DEFAULT_ITEM_PER_PAGE).also { pagingSource = it } }
        ).flow
    }

    suspend fun getNoteCount(): Int {
        // Counts with the same noteType filter as the pages, off the main thread.
        return withContext(Dispatchers.IO) { repository.findCount(noteType) }
    }

    companion object {
        const val DEFAULT_ITEM_PER_PAGE = 10
        const val INITIAL_PAGE = 0
    }
}
