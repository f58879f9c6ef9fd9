package velrato.android.coaching.domain.model.note

import velrato.android.common.data.unit.Timestamp

/**
 * A coach's note about a client. localId is the member_note row, remoteId the server's note id;
 * name and author are the writer's name and avatar. dirty marks changes still to be sent.
 */
class MemberNote(
    var localId: Long?,
    var remoteId: Long?,
    var localMemberId: Long?,
    var memberId: Long?,
    var clubId: Long?,
    var timestamp: Timestamp?,
    var text: String,
    var type: String,
    var name: String,
    var author: String?,
    var fromUserId: Long?,
    var modified: Timestamp?,
    var deleted: Boolean,
    var dirty: Boolean
) {
    /** The note's place in a list; not stored. */
    var position: Long? = null

    val isDirty: Boolean
        get() = dirty

    companion object {
        /** Ids of 0 or less mean "not known" and are kept as null. */
        fun normalizeId(id: Long?): Long? = id?.takeIf { it > 0 }
    }
}
