/*
 * Reads the timestamp column of the cursor's current row, returning null instead of a Timestamp
 * when the value is zero or negative.
 */
package velrato.android.activity_core.domain.db.activity

import android.database.Cursor

import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.unit.Timestamp

object ActivityTimestampMapper : (Cursor) -> Timestamp? {
    override fun invoke(cursorRow: Cursor): Timestamp? =
        CursorHelper.getLong(cursorRow, ActivityTable.timestampColumn)
            .takeIf { it > 0 }
            ?.let { Timestamp.create(it) }
}
