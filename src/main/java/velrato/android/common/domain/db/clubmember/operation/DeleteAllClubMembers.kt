/*
 * Deletes every club member row, passing null as where clause and arguments, and returns how many
 * rows were removed.
 */
package velrato.android.common.domain.db.clubmember.operation

import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.common.domain.db.clubmember.ClubMemberTable

class DeleteAllClubMembers : AsyncDatabaseTransaction() {

    override fun execute(): Int {
        return database.delete(ClubMemberTable.tableName, null, null)
    }
}
