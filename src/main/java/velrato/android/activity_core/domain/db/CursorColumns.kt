/*
 * Typed column readers for Android Cursors: getColumnIndex gives -1 for an unknown name, and the
 * takeIf check rejects that and SQL NULL before a typed getter is called.
 */
package velrato.android.activity_core.domain.db

import android.database.Cursor

// Reads a column by name; a missing column or an SQL NULL gives null.

internal fun Cursor.longOrNull(column: String): Long? =
    getColumnIndex(column).takeIf { it >= 0 && !isNull(it) }?.let { getLong(it) }

internal fun Cursor.intOrNull(column: String): Int? =
    getColumnIndex(column).takeIf { it >= 0 && !isNull(it) }?.let { getInt(it) }

internal fun Cursor.floatOrNull(column: String): Float? =
    getColumnIndex(column).takeIf { it >= 0 && !isNull(it) }?.let { getFloat(it) }

internal fun Cursor.stringOrNull(column: String): String? =
    getColumnIndex(column).takeIf { it >= 0 && !isNull(it) }?.let { getString(it) }

/**
 * True only for a stored 1; a missing column, NULL, 0 or any other number such as 2 gives false.
 */
internal fun Cursor.flag(column: String): Boolean = (intOrNull(column) ?: 0) == 1
