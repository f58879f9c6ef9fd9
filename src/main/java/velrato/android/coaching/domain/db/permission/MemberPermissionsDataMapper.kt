package velrato.android.coaching.domain.db.permission

import velrato.android.common.data.db.DataMapper
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import javax.inject.Inject

/**
 * Writes the member_permission table.
 */
class MemberPermissionsDataMapper @Inject constructor() : DataMapper() {

    /** Removes every stored permission, as when the user signs out. */
    fun deleteAll(): Int = object : AsyncDatabaseTransaction() {
        override fun execute(): Int = db.delete("member_permission", null, null)
    }.execute()
}
