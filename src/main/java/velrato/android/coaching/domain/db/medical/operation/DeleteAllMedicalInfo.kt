/*
 * Removes every row of the medical_info table, because both the where clause and its arguments are
 * null.
 */
package velrato.android.coaching.domain.db.medical.operation

import velrato.android.common.data.db.operation.AsyncDatabaseTransaction

class DeleteAllMedicalInfo : AsyncDatabaseTransaction() {
    override fun execute(): Int {
        return db.delete(
            "medical_info",
            null,
            null
        )
    }
}
