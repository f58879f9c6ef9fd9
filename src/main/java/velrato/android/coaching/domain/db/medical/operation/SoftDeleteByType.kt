/*
 * Builds one soft-delete update for a single member's medical info of a single type: each matching
 * row gets deleted and dirty set to 1 and a new timestamp_edit. The where clause takes whichever
 * member ids are positive, joins them with OR inside parentheses, and then ANDs the result with
 * the type.
 */
package velrato.android.coaching.domain.db.medical.operation

import android.content.ContentValues

import velrato.android.coaching.domain.model.medicalinfo.MedicalInfoType
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.common.data.unit.Timestamp

/**
 * Marks all medical info of the given [MedicalInfoType] as deleted
 * for a member matched by its local member id and/or its member id.
 */
class SoftDeleteByType(
    private val localMemberId: Long,
    private val memberId: Long,
    private val medicalInfoType: MedicalInfoType
) : AsyncDatabaseTransaction() {

    override fun execute(): Int {
        val contentValues = ContentValues()
        contentValues.put("deleted", 1)
        contentValues.put("dirty", 1)
        contentValues.put("timestamp_edit", Timestamp.Factory.now().toMillis())

        // criterion and args grow in step, one placeholder for each argument, so the order in
        // which they are appended must match.
        val criterion = StringBuilder()
        val args = mutableListOf<String>()

        criterion.append("(")

        // Ids of zero or below count as absent and add no condition.
        if (localMemberId > 0) {
            criterion.append("local_member_id = ?")
            args.add(localMemberId.toString())
        }

        if (memberId > 0) {
            // OR is only needed when the local member id was already added.
            if (args.size > 0) {
                criterion.append(" OR ")
            }

            criterion.append("member_id = ?")
            args.add(memberId.toString())
        }

        // The type condition is always appended, so from here on args holds at least one entry.
        criterion.append(") AND type = ?")
        args.add(medicalInfoType.technicalValue)

        // More than one argument means at least one member id was added. For example,
        // localMemberId 5 and memberId 0 give "(local_member_id = ?) AND type = ?" with args [5,
        // type]; if both ids are 0, the update is skipped and 0 is returned.
        if (args.size > 1) {
            return db.update(
                "medical_info",
                contentValues,
                criterion.toString(),
                args.toTypedArray()
            )
        }

        return 0
    }
}
