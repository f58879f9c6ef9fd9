package velrato.android.activity_core.domain.db.activity

import android.database.Cursor
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.extensions.ExtensionsUtils
import kotlinx.coroutines.CoroutineScope

/** Loads the non-deleted activity with the given local id, or null if there is none. */
internal class ActivityRepositoryFindByLocalIdAsync2(
    private val localId: Long,
    private val repository: ActivityRepository
) : suspend (CoroutineScope) -> Any? {
    /**
     * The local id must match and the deleted flag must be 0, so an activity that is marked
     * deleted yields null.
     */
    override suspend fun invoke(scope: CoroutineScope): Any? {
        val builder = SqlQueryBuilder()

        builder.from(ActivityTable.tableName)
        builder.where(ActivityTable.idColumn)
        builder.arg(localId)
        builder.andColumn(ActivityTable.deletedColumn)
        builder.arg(0)
        builder.limit(1)

        val data = builder.build()
        // The limit of one row means firstOrNull returns either that row or null when nothing
        // matches.
        return ExtensionsUtils.mapCursorWith(
            SelectDatabaseOperation(data).execute() as Cursor,
            repository.activityMapper
        ).firstOrNull()
    }
}
