/*
 * Wipes every club goal row in one asynchronous transaction by calling delete with no where clause
 * or arguments.
 */
package velrato.android.common.domain.db.clubgoal.operation

import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.common.domain.db.clubgoal.ClubGoalTable

class DeleteAllClubGoals : AsyncDatabaseTransaction() {
    override fun execute(): Int {
        return database.delete(ClubGoalTable.TABLE_NAME, null, null)
    }
}
