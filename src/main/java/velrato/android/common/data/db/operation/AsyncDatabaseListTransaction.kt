package velrato.android.common.data.db.operation

/**
 * Writes each item of a list in one transaction and gives the sum of the rows written. A
 * subclass writes one item in one of the open members below (the names its callers gave the
 * same step).
 */
abstract class AsyncDatabaseListTransaction<T>(val items: List<T>? = null) : AsyncDatabaseTransaction() {

    override fun execute(): Int = inTransaction { items.orEmpty().sumOf { executeForItem(it) } }

    open fun executeForItem(item: T): Int = performOnItem(item)

    open fun performOnItem(item: T): Int = processItem(item)

    open fun processItem(item: T): Int = update(item)

    open fun update(item: T): Int = executeItem(item)

    open fun executeItem(item: T): Int = execute(item)

    open fun execute(item: T): Int = throw UnsupportedOperationException("${javaClass.simpleName} writes no item")
}
