package velrato.android.common.data.db.operation

import rx.Single

/**
 * Writes to the database and gives the number of rows written. A subclass writes in one of the
 * open members below (they are the names its callers gave the same step); [toSingle] runs it
 * in one transaction.
 */
abstract class AsyncDatabaseTransaction : AsyncDatabaseOperation<Int>() {

    override fun execute(): Int = performTransaction()

    open fun performTransaction(): Int = executeTransaction()

    open fun executeTransaction(): Int = deleteAllRows()

    open fun deleteAllRows(): Int = deleteAll()

    open fun deleteAll(): Int = throw UnsupportedOperationException("${javaClass.simpleName} writes nothing")

    override fun toSingle(): Single<Int> = Single.fromCallable { inTransaction { execute() } }

    protected fun inTransaction(work: () -> Int): Int {
        val database = database
        database.beginTransaction()
        try {
            val rows = work()
            database.setTransactionSuccessful()
            return rows
        } finally {
            database.endTransaction()
        }
    }
}
