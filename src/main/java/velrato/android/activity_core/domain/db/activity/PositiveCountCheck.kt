/*
 * Moves the cursor to its first row, reports whether the "count" column exceeds zero, then closes
 * the cursor, so callers cannot reuse it.
 */
package velrato.android.activity_core.domain.db.activity

import android.database.Cursor

import velrato.android.common.data.db.CursorHelper

object PositiveCountCheck : (Cursor) -> Boolean {
    override fun invoke(cursor: Cursor): Boolean {
        cursor.moveToFirst()
        val result = CursorHelper.getInt(cursor, "count") > 0
        cursor.close()
        return result
    }
}
