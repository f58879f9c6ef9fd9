package velrato.android.activity_core.domain.db.activity

import android.database.Cursor
import com.dravanex.scale.wsp.ble.ViewQueryHelpers
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.extensions.ExtensionsUtils
import kotlinx.coroutines.CoroutineScope

/** Loads the activities that are dirty and not deleted. */
internal class ActivityRepositoryFindDirtyAsync2(private val repository: ActivityRepository) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        val builder = SqlQueryBuilder()

        builder.from(ActivityTable.tableName)
        builder.where(ActivityTable.actinstIdColumn)
        builder.sort()
        // The dirty flag must be 1 and the deleted flag must be 0, so a dirty row that is also
        // deleted is left out.
        ViewQueryHelpers.appendStringAndIntArg(builder, ActivityTable.dirtyColumn, 1)
        ViewQueryHelpers.appendStringAndIntArg(builder, ActivityTable.deletedColumn, 0)
        // Rows are sorted by actinst id first and then by timestamp, the same order as the deleted
        // lookup.
        builder.andColumn(ActivityTable.timestampColumn)
        builder.sort()

        val data = builder.build()
        return ExtensionsUtils.mapCursorWith(
            SelectDatabaseOperation(data).execute() as Cursor,
            repository.activityMapper
        )
    }
}
