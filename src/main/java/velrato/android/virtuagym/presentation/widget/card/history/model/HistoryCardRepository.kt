/*
 * Fetches the raw timestamps that HistoryCardModel groups into days and weeks. It queries the
 * activity table for the current user on the IO dispatcher and maps each row through
 * HistoryCardMapper.
 */
package velrato.android.virtuagym.presentation.widget.card.history.model

import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.extensions.mapCursorWith
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import javax.inject.Inject

class HistoryCardRepository @Inject constructor() {

    @Inject lateinit var historyCardMapper: HistoryCardMapper
    @Inject lateinit var userDetails: UserDetails

    /** Timestamps of the user's done, not deleted activities from start to end, both included. */
    suspend fun getDoneActivityTimestamps(start: Timestamp, end: Timestamp): List<Long> =
        withContext(Dispatchers.IO) {
            // The range uses >= and <=, so an activity stamped exactly at end.millis is counted.
            // HistoryCardModel passes the end of today, or the end of this week, as end. Rows must
            // also have done equal to 1 and deleted equal to 0.
            val query = SqlQueryBuilder()
                .select(ActivityTable.timestampColumn)
                .from(ActivityTable.tableName)
                .where(ActivityTable.userIdColumn)
                .equalTo(userDetails.getUserId())
                .and(ActivityTable.doneColumn)
                .equalTo(1)
                .and(ActivityTable.deletedColumn)
                .equalTo(0)
                .and(ActivityTable.timestampColumn)
                .compare(">=", start.millis)
                .and(ActivityTable.timestampColumn)
                .compare("<=", end.millis)
                .build()
            // The query selects only the timestamp column, which is the one HistoryCardMapper
            // reads.
            SelectDatabaseOperation(query).execute().mapCursorWith(historyCardMapper)
        }
}
