package velrato.android.common.data.db.operation

import android.database.sqlite.SQLiteDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import rx.Single
import rx.SingleSubscriber

/**
 * One piece of work on the app's database that gives a T: run it at once ([execute]), on the IO
 * dispatcher ([executeAsync]) or as a Single.
 */
abstract class AsyncDatabaseOperation<T> {

    /** The app's database; the app hands it over when it opens it ([appDatabase]). */
    val database: SQLiteDatabase
        get() = appDatabase ?: throw IllegalStateException("The database is not open")

    val db: SQLiteDatabase
        get() = database

    abstract fun execute(): T

    fun run(): T = execute()

    /** Hands the result of [run] to a subscriber; an operation may answer otherwise. */
    open fun onResult(result: T, subscriber: SingleSubscriber<in T>) = subscriber.onSuccess(result)

    fun executeQuery(): T = execute()

    suspend fun executeAsync(): T = withContext(Dispatchers.IO) { execute() }

    open fun toSingle(): Single<T> = Single.fromCallable { execute() }

    fun asSingle(): Single<T> = toSingle()

    fun executeSingle(): Single<T> = toSingle()

    fun executeAsSingle(): Single<T> = toSingle()

    companion object {

        /** The open database that the operations work on. */
        @JvmStatic
        @Volatile
        var appDatabase: SQLiteDatabase? = null

        /** "column = ?", to go with [createWhereArgs]. */
        @JvmStatic
        fun createWhereClause(column: String, value: Any?): String = if (value == null) "$column IS NULL" else "$column = ?"

        /** The arguments of a where clause; null values take no placeholder and are left out. */
        @JvmStatic
        fun createWhereArgs(vararg values: Any?): Array<String> =
            values.filterNotNull().map { if (it is Boolean) (if (it) "1" else "0") else it.toString() }.toTypedArray()

        @JvmStatic
        fun createWhereArguments(vararg values: Any?): Array<String> = createWhereArgs(*values)

        @JvmStatic
        fun createSelection(column: String, value: Any?): String = createWhereClause(column, value)

        @JvmStatic
        fun createSelectionArgs(vararg values: Any?): Array<String> = createWhereArgs(*values)

        @JvmStatic
        fun whereEquals(column: String, value: Any?): String = createWhereClause(column, value)

        @JvmStatic
        fun argsFor(vararg values: Any?): Array<String> = createWhereArgs(*values)

        @JvmStatic
        fun whereArgs(vararg values: Any?): Array<String> = createWhereArgs(*values)
    }
}
