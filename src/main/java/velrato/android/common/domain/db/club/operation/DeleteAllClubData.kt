/*
 * Deletes each given club together with its rows in the club feature, subscribed-content and
 * navigation-item tables. processItem handles one club: it clears the three related tables first,
 * then deletes the club row. Each related-table delete is wrapped on its own, so an
 * SQLiteException on one of them does not stop the others or the club delete.
 */
package velrato.android.common.domain.db.club.operation

import android.database.sqlite.SQLiteException
import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction
import velrato.android.common.data.db.operation.AsyncDatabaseOperation
import velrato.android.common.domain.db.club.ClubTable
import velrato.android.common.domain.db.clubfeatures.ClubFeatureTable
import velrato.android.common.domain.db.clubsubscribedcontent.ClubSubscribedContentTable
import velrato.android.common.domain.db.navigationitem.NavigationItemTable
import velrato.android.common.domain.model.club.Club

// Whenever new relation tables are added, their rows should be deleted here as well.
class DeleteAllClubData(clubs: List<Club>) : AsyncDatabaseListTransaction<Club>(clubs) {

    /**
     * Only the club table's delete count is returned as this item's result; the row counts from
     * the related tables are dropped.
     */
    override fun processItem(item: Club): Int {
        val clubId = item.id

        deleteRowsForClub(clubId, ClubFeatureTable.tableName, ClubFeatureTable.clubIdColumn)
        deleteRowsForClub(clubId, ClubSubscribedContentTable.tableName, ClubSubscribedContentTable.clubIdColumn)
        deleteRowsForClub(clubId, NavigationItemTable.tableName, NavigationItemTable.clubIdColumn)

        return database.delete(
                ClubTable.tableName,
                AsyncDatabaseOperation.whereEquals(ClubTable.idColumn, clubId),
                AsyncDatabaseOperation.argsFor(clubId)
        )
    }

    /**
     * Only SQLiteException is swallowed, so one broken relation table still lets the remaining
     * deletes run; any other exception type still propagates out of processItem.
     */
    fun deleteRowsForClub(clubId: Long, table: String, column: String) {
        try {
            database.delete(table, AsyncDatabaseOperation.whereEquals(column, clubId), AsyncDatabaseOperation.argsFor(clubId))
        } catch (ignored: SQLiteException) {
            // A failing delete, e.g. on a missing table, is ignored.
        }
    }

}
