/*
 * Empties the club table in one transaction and returns the number of rows deleted; feature,
 * subscribed-content and navigation-item rows are not touched.
 */
package velrato.android.common.domain.db.club.operation

import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.common.domain.db.club.ClubTable

class DeleteAllClubs : AsyncDatabaseTransaction() {

    override fun deleteAll(): Int {
        // A null where clause and null args make the delete apply to every row of the table.
        return database.delete(ClubTable.tableName, null, null)
    }
}
