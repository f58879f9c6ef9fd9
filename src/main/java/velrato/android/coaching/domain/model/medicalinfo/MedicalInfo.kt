package velrato.android.coaching.domain.model.medicalinfo

import velrato.android.common.data.unit.Timestamp

/**
 * One piece of a client's intake or medical information. localId is the row id, guid the
 * server's id once synced; dirty marks local changes still to be sent.
 */
class MedicalInfo(
    var localId: Long?,
    var guid: String?,
    var localMemberId: Long?,
    var memberId: Long?,
    var clubId: Long?,
    var type: MedicalInfoType,
    var value: String,
    var timestampEndDate: Timestamp?,
    var timestampCreated: Timestamp,
    var timestampEdit: Timestamp,
    var isDeleted: Boolean,
    var isDirty: Boolean
) {
    /** A main goal holds the key of the chosen goal as its value. */
    val mainGoalId: String
        get() = value

    /** A new value is a local change: the edit time moves and the row waits to be sent. */
    fun updateValue(newValue: String) {
        value = newValue
        timestampEdit = Timestamp.now()
        isDirty = true
    }
}
