package velrato.android.common.extensions

import android.database.Cursor
import velrato.android.common.data.Mapper
import velrato.android.logging.Logger

/**
 * Maps every row of the cursor with the mapper, then closes it. A row whose mapping throws is
 * logged and skipped, so one bad row does not lose the others.
 */
fun <T> Cursor.mapCursorWith(mapper: Mapper.CursorMapper<T>): ArrayList<T> {
    val result = ArrayList<T>()
    use { cursor ->
        // From the first row, also where the caller has already moved to it.
        cursor.moveToPosition(-1)
        while (cursor.moveToNext()) {
            try {
                result.add(mapper.fromCursor(cursor))
            } catch (e: Exception) {
                Logger.logException(e)
            }
        }
    }
    return result
}

/** The rows of the cursor mapped with the mapper ([mapCursorWith]); closes the cursor. */
fun <T> Cursor.mapToList(mapper: Mapper.CursorMapper<T>): ArrayList<T> = mapCursorWith(mapper)
