package velrato.android.common.data.db

import velrato.android.common.data.db.operation.AsyncDatabaseOperation

/** The base of the classes that write entities to the database; gives the where clauses they use. */
abstract class DataMapper {

    /** Marks a data mapper that inserts entities of type T. */
    interface Insert<T>

    companion object {
        /** "column = ?", to go with [selectionArgs]. */
        @JvmStatic
        fun selection(column: String, value: Any?): String = AsyncDatabaseOperation.createWhereClause(column, value)

        @JvmStatic
        fun selectionArgs(vararg values: Any?): Array<String> = AsyncDatabaseOperation.createWhereArgs(*values)

        @JvmStatic
        fun whereClause(column: String, value: Any?): String = selection(column, value)

        @JvmStatic
        fun whereArgs(vararg values: Any?): Array<String> = selectionArgs(*values)

        @JvmStatic
        fun createWhereClause(column: String, value: Any?): String = selection(column, value)

        @JvmStatic
        fun createWhereArgs(vararg values: Any?): Array<String> = selectionArgs(*values)
    }
}
