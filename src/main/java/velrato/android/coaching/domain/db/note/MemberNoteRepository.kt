/*
 * Reads member notes from the local member_note table and maps each cursor row to a MemberNote
 * through the injected mapper. buildQuery holds the selected-client filter that findCount and the
 * paged findForSelectedClient share, while the other two lookups query by row id or dirty flag.
 */
package velrato.android.coaching.domain.db.note

import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.coaching.domain.model.note.MemberNote
import velrato.android.coaching.domain.model.note.MemberNoteMapper
import velrato.android.coaching.domain.model.note.MemberNoteType
import velrato.android.common.data.db.MapCursorToEntitiesFunction
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.extensions.mapCursorWith
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import rx.Single

class MemberNoteRepository @Inject constructor() {

    @Inject
    lateinit var mapper: MemberNoteMapper
    @Inject
    lateinit var coachClientRepository: CoachClientRepository

    /**
     * Reads the selected ids on each call; a null type drops the note_type condition, giving notes
     * of all types.
     */
    fun buildQuery(type: MemberNoteType?): SqlQueryBuilder {
        val localMemberId = coachClientRepository.selectedLocalMemberId
        val memberId = coachClientRepository.selectedMemberId

        // Matching on either id finds notes stored before the server id was known as well as
        // synced ones; soft-deleted rows (deleted = 1) are left out, rows upgraded with a NULL flag are kept.
        val query = "(local_member_id = $localMemberId OR member_id = $memberId) AND (deleted IS NULL OR deleted = 0)"

        return SqlQueryBuilder().apply {
            from("member_note")
            where(query)
            type?.let {
                and("note_type")
                isEqualTo(it.technicalValue)
            }
        }
    }

    fun findByLocalId(noteLocalId: Long): Single<MemberNote> {
        val query = SqlQueryBuilder().apply {
            from("member_note")
            where("_id")
            isEqualTo(noteLocalId)
        }.build()

        // first() throws when no row has this _id, so the Single ends in an error.
        return SelectDatabaseOperation(query).toSingle().map(MapCursorToEntitiesFunction(mapper)).map { it.first() }
    }

    suspend fun findCount(type: MemberNoteType?): Int {
        val query = buildQuery(type).build()
        // Counts by mapping all matching rows and taking the list size.
        return SelectDatabaseOperation(query).execute().mapCursorWith(mapper).size
    }

    suspend fun findForSelectedClient(
        type: MemberNoteType?,
        limit: Int,
        offset: Int
    ): List<MemberNote> {
        val builder = buildQuery(type)
        builder.orderBy("timestamp DESC")
        builder.limit(limit)
        // OFFSET must follow LIMIT in SQLite; with limit 20 and offset 40 this yields notes 41 to
        // 60, newest first.
        builder.append(" OFFSET $offset")
        val notes = builder.build()
        return SelectDatabaseOperation(notes).execute().mapCursorWith(mapper)
    }

    suspend fun findUnSynced(): List<MemberNote> {
        // Switches to the IO dispatcher itself and ignores the selected client and deleted flag,
        // returning every dirty row.
        return withContext(Dispatchers.IO) {
            val query = SqlQueryBuilder().apply {
                from("member_note")
                where("dirty")
                isEqualTo(1)
            }.build()
            SelectDatabaseOperation(query).execute().mapCursorWith(mapper)
        }
    }
}
