package velrato.android.coaching.domain.db.note.operation

import velrato.android.common.data.db.operation.AsyncDatabaseTransaction

/**
 * Removes a client's notes that have no local changes; the client is matched on either id, and an
 * unknown id (null) matches nothing.
 */
class DeleteAllNonDirtyNotesForMember(
    private val localMemberId: Long?,
    private val memberId: Long?
) : AsyncDatabaseTransaction() {

    override fun execute(): Int {
        val ids = listOfNotNull(
            localMemberId?.let { "local_member_id = ?" to it.toString() },
            memberId?.let { "member_id = ?" to it.toString() }
        )
        if (ids.isEmpty()) {
            return 0
        }
        return db.delete(
            "member_note",
            "(${ids.joinToString(" OR ") { it.first }}) AND (dirty IS NULL OR dirty = 0)",
            ids.map { it.second }.toTypedArray()
        )
    }
}
