/*
 * Replaces all navigation items of one club in the caller's database. It deletes the club's rows,
 * then inserts one row per item and counts the inserts that succeed. No transaction is opened
 * here.
 */
package velrato.android.common.domain.db.navigationitem

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import velrato.android.common.data.db.DataMapper
import velrato.android.common.domain.model.club.navigationitem.ClubNavigationItem
import javax.inject.Inject

/**
 * Writes the navigation items of clubs.
 */
class NavigationItemDataMapper @Inject constructor() : DataMapper() {

    /** The club's items give way to [items]; gives the number of rows written. */
    fun replaceForClub(database: SQLiteDatabase, clubId: Long, items: List<ClubNavigationItem>): Int {
        // Deletes by the clubId argument. The rows inserted below carry each item's own clubId.
        database.delete(NavigationItemTable.tableName, whereClause(NavigationItemTable.clubIdColumn, clubId), whereArgs(clubId))
        // count adds one for each insert that gives a row id. An empty list leaves the club with
        // no items and gives 0.
        return items.count { item ->
            val values = ContentValues().apply {
                put(NavigationItemTable.clubIdColumn, item.clubId)
                put(NavigationItemTable.typeColumn, item.type)
                put(NavigationItemTable.titleColumn, item.title)
                put(NavigationItemTable.urlColumn, item.url)
                // Stored as the item gives it. Nothing here sorts the items or checks the
                // positions.
                put(NavigationItemTable.positionColumn, item.position)
            }
            database.insert(NavigationItemTable.tableName, null, values) > 0
        }
    }
}
