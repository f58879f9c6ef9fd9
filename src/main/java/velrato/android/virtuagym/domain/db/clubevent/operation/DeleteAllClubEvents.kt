/*
 * Empties the club event table inside an async database transaction and returns the number of rows
 * deleted.
 */
package velrato.android.virtuagym.domain.db.clubevent.operation

import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.virtuagym.domain.db.clubevent.ClubEventTable

class DeleteAllClubEvents : AsyncDatabaseTransaction() {

    override fun deleteAllRows(): Int {
        return database.delete(ClubEventTable.tableName, null, null)
    }
}
