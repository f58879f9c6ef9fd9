package velrato.android.virtuagym.domain.db.group.operation

import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.common.domain.db.group.GroupTable

/** Removes every stored group; gives the number of rows removed. */
class DeleteAllGroups : AsyncDatabaseTransaction() {

    override fun execute(): Int = database.delete(GroupTable.tableName, null, null)
}
