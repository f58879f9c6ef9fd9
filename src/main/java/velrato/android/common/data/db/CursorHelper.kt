/*
 * Each getter looks up the column index by name on every call. It treats an absent column and a
 * SQL NULL alike and returns the type's default. The cursor must already be positioned on a row.
 * Several methods are only other names that delegate, so they return exactly what the method they
 * call returns.
 */
package velrato.android.common.data.db

import android.database.Cursor
import org.json.JSONArray
import velrato.android.common.domain.util.BitFiddling

/**
 * Reads a cursor's current row by column name. A column that the cursor doesn't have, or a
 * NULL value, reads as 0, false, null or empty.
 */
class CursorHelper {

    companion object {

        private fun index(cursor: Cursor, column: String): Int = cursor.getColumnIndex(column)

        /**
         * getColumnIndex returns -1 for an unknown column; the index check runs first, so isNull
         * is never called with it.
         */
        private fun isMissing(cursor: Cursor, column: String): Boolean {
            val index = index(cursor, column)
            return index < 0 || cursor.isNull(index)
        }

        @JvmStatic
        fun getString(cursor: Cursor, column: String): String? =
            if (isMissing(cursor, column)) null else cursor.getString(index(cursor, column))

        /**
         * A missing value and a stored 0 both give 0L; getLongOrNull below tells them apart.
         */
        @JvmStatic
        fun getLong(cursor: Cursor, column: String): Long =
            if (isMissing(cursor, column)) 0L else cursor.getLong(index(cursor, column))

        @JvmStatic
        fun getLongOrNull(cursor: Cursor, column: String): Long? =
            if (isMissing(cursor, column)) null else cursor.getLong(index(cursor, column))

        @JvmStatic
        fun getInt(cursor: Cursor, column: String): Int =
            if (isMissing(cursor, column)) 0 else cursor.getInt(index(cursor, column))

        @JvmStatic
        fun getIntColumn(cursor: Cursor, column: String): Int = getInt(cursor, column)

        @JvmStatic
        fun getFloat(cursor: Cursor, column: String): Float =
            if (isMissing(cursor, column)) 0f else cursor.getFloat(index(cursor, column))

        @JvmStatic
        fun getDouble(cursor: Cursor, column: String): Double =
            if (isMissing(cursor, column)) 0.0 else cursor.getDouble(index(cursor, column))

        /** Booleans are stored as 1 and 0. */
        @JvmStatic
        fun getBoolean(cursor: Cursor, column: String): Boolean = getInt(cursor, column) == 1

        @JvmStatic
        fun getBlob(cursor: Cursor, column: String): ByteArray? =
            if (isMissing(cursor, column)) null else cursor.getBlob(index(cursor, column))

        /** Ints stored as a blob of 4 bytes each, or as text such as "30,45,30". */
        @JvmStatic
        fun getIntArray(cursor: Cursor, column: String): IntArray {
            // A missing or NULL value gives an empty array, never null.
            if (isMissing(cursor, column)) return intArrayOf()
            val index = index(cursor, column)
            // SQLite types each value separately, so the check is made on this row's value, not on
            // the column.
            return if (cursor.getType(index) == Cursor.FIELD_TYPE_BLOB) {
                BitFiddling.bytesToInts(cursor.getBlob(index))
            } else {
                // Pieces that aren't whole numbers are dropped: " 30, x,45" gives 30 and 45.
                cursor.getString(index).split(',').mapNotNull { it.trim().toIntOrNull() }.toIntArray()
            }
        }

        /** A list stored as a JSON array of strings, or as comma separated text. */
        @JvmStatic
        fun getStringList(cursor: Cursor, column: String): List<String> {
            val text = getString(cursor, column)?.trim()
            // Null, empty or whitespace-only text gives an empty list.
            if (text.isNullOrEmpty()) return emptyList()
            // Text starting with "[" is parsed as a JSON array, and malformed JSON throws
            // JSONException; ["a","b"] gives a and b.
            if (text.startsWith("[")) {
                val array = JSONArray(text)
                return List(array.length()) { array.getString(it) }
            }
            // Other text is split on commas with each piece trimmed, and empty pieces are kept:
            // "a,,b" gives a, an empty string and b.
            return text.split(',').map { it.trim() }
        }

        /**
         * These read names only delegate to the get methods above.
         */
        @JvmStatic
        fun readString(cursor: Cursor, column: String): String? = getString(cursor, column)

        @JvmStatic
        fun readLong(cursor: Cursor, column: String): Long = getLong(cursor, column)

        @JvmStatic
        fun readBoolean(cursor: Cursor, column: String): Boolean = getBoolean(cursor, column)
    }
}
