package velrato.android.activity_core.domain.db.activity

import android.database.Cursor
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.extensions.ExtensionsUtils
import kotlinx.coroutines.CoroutineScope

/** Loads all non-deleted activities whose local id is in the given list. */
internal class ActivityRepositoryFindByLocalIdsAsync2(
    private val localIds: List<Long>,
    private val repository: ActivityRepository
) : suspend (CoroutineScope) -> Any? {
    /**
     * Both conditions apply together: the id must be in the list and the deleted flag must be 0.
     */
    override suspend fun invoke(scope: CoroutineScope): Any? {
        val builder = SqlQueryBuilder()

        with(builder) {
            from(ActivityTable.tableName)
            where(ActivityTable.idColumn)
            // The result has one entry per matching row, and its order is not fixed because no
            // sort column is set.
            whereIn(localIds)
            andColumn(ActivityTable.deletedColumn)
            arg(0)
        }

        val data = builder.build()
        return ExtensionsUtils.mapCursorWith(
            SelectDatabaseOperation(data).execute() as Cursor,
            repository.activityMapper
        )
    }
}
