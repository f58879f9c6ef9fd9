/*
 * Turns one row of the history query into its timestamp in millis. The repository hands this
 * mapper to mapCursorWith, and HistoryCardModel then counts the returned values per day or per
 * week.
 */
package velrato.android.virtuagym.presentation.widget.card.history.model

import android.database.Cursor
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import javax.inject.Inject

/** Reads the timestamp (millis) of one done activity row. */
class HistoryCardMapper @Inject constructor() : Mapper.CursorMapper<Long> {
    override fun fromCursor(cursor: Cursor): Long =
        CursorHelper.getLong(cursor, ActivityTable.timestampColumn)
}
