/*
 * Loads day items for the month calendar from the activity table. select runs the given query and
 * maps each cursor row into a MonthCalendarItem through the inner mapper. The mapper reads the
 * event id, timestamp and done flag of the row, derives the item kind from the event id and builds
 * the item.
 */
package velrato.android.ui.activity.presentation.widget.monthcalendar._page.model

import android.database.Cursor
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.db.Repository
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.extensions.mapCursorWith
import javax.inject.Inject

class ActivityCalendarDayItemRepository @Inject constructor() : Repository<MonthCalendarItem>() {

    @Inject
    lateinit var userDetails: UserDetails

    suspend fun select(sqlQuery: SqlQueryBuilder.SqlQuery): List<MonthCalendarItem> {
        val items: List<MonthCalendarItem> = SelectDatabaseOperation(sqlQuery).execute().mapCursorWith(MapCursorToDayItems())

        return items
    }

    private inner class MapCursorToDayItems : Mapper.CursorMapper<MonthCalendarItem> {
        override fun fromCursor(cursor: Cursor): MonthCalendarItem {
            val eventId: String? = CursorHelper.readString(cursor, ActivityTable.eventIdColumn)
            val timestamp: Long = CursorHelper.readLong(cursor, ActivityTable.timestampColumn)
            val done: Boolean = CursorHelper.readBoolean(cursor, ActivityTable.doneColumn)
            // A null or empty event id makes the row EXERCISE; any non-empty id makes it CLASSES.
            val type = if (eventId.isNullOrEmpty()) MonthCalendarItemType.EXERCISE else MonthCalendarItemType.CLASSES
            // The stored value is read as milliseconds and turned into the item's day timestamp.
            return MonthCalendarItem(type, done, Timestamp.Factory.fromMillis(timestamp))
        }
    }

}
