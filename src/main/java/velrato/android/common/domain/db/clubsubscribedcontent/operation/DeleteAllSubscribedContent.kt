/*
 * Deletes every row of the club subscribed content table, with null where clause and arguments,
 * and returns the count of removed rows.
 */
package velrato.android.common.domain.db.clubsubscribedcontent.operation

import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.common.domain.db.clubsubscribedcontent.ClubSubscribedContentTable

class DeleteAllSubscribedContent() : AsyncDatabaseTransaction() {

    override fun execute(): Int {
        return database.delete(ClubSubscribedContentTable.tableName, null, null)
    }
}
