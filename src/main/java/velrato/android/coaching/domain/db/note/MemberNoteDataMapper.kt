/*
 * Gives callers the member note database operations. The companion functions run single-note
 * operations on Dispatchers.IO from coroutines, while replaceAllNonDirtyForClient chains a delete
 * and an insert as rx Single values. The injected MemberNoteMapper turns notes into rows for that
 * insert, so it must be injected before replaceAllNonDirtyForClient is called.
 */
package velrato.android.coaching.domain.db.note

import velrato.android.coaching.domain.db.note.operation.DeleteAllNonDirtyNotesForMember
import velrato.android.coaching.domain.db.note.operation.DeleteNotesByLocalId
import velrato.android.coaching.domain.db.note.operation.InsertMemberNotes
import velrato.android.coaching.domain.db.note.operation.MarkAsClean
import velrato.android.coaching.domain.db.note.operation.SetRemoteId
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.coaching.domain.model.note.MemberNote
import velrato.android.coaching.domain.model.note.MemberNoteMapper
import velrato.android.common.data.db.DataMapper
import velrato.android.common.data.db.operation.AsyncDatabaseOperation

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import rx.Single

class MemberNoteDataMapper @Inject constructor() : DataMapper() {
    /**
     * Reading this before injection throws UninitializedPropertyAccessException.
     */
    @Inject lateinit var mapper: MemberNoteMapper

    companion object {
        /**
         * Each companion function switches to Dispatchers.IO, so the blocking execute call runs
         * off the caller's thread; the function returns execute's result.
         */
        suspend fun markAsCleanByLocalId(localId: Long) = withContext(Dispatchers.IO) {
            val markAsClean: AsyncDatabaseOperation<Int> = MarkAsClean(localId)

            markAsClean.execute()
        }

        /**
         * The note is wrapped in a list because the delete operation takes a list of notes.
         */
        suspend fun deleteByLocalId(memberNote: MemberNote) = withContext(Dispatchers.IO) {
            val deleteOperation = DeleteNotesByLocalId(listOf(memberNote))

            deleteOperation.execute()
        }

        suspend fun updateRemoteId(memberNote: MemberNote, remoteId: Long) = withContext(Dispatchers.IO) {
            val setRemoteId: AsyncDatabaseOperation<Int> = SetRemoteId(memberNote, remoteId)

            setRemoteId.execute()
        }
    }

    fun replaceAllNonDirtyForClient(
        coachClient: CoachClient,
        memberNotes: List<MemberNote>
    ): Single<Int> {
        val localClientId = coachClient.localId
        val remoteClientId = coachClient.remoteId

        // Only notes with isDirty false are inserted; any dirty notes in the input are left out of
        // the batch.
        val memberNotesWithClientIds = memberNotes
            .filter { !it.isDirty }
            .map {
                // map sets the client ids on the same note objects and returns them, so the
                // caller's notes are changed in place too.
                it.localMemberId = MemberNote.normalizeId(localClientId)
                it.memberId = MemberNote.normalizeId(remoteClientId)
                it
            }

        // The insert's Single is only built inside flatMap, after the delete's Single emits. An
        // error from the delete therefore skips the insert, and on success the delete count is
        // dropped in favour of the insert's Int.
        return DeleteAllNonDirtyNotesForMember(localClientId, remoteClientId)
            .toSingle()
            .flatMap {
                InsertMemberNotes(memberNotesWithClientIds, mapper).toSingle()
            }
    }
}
