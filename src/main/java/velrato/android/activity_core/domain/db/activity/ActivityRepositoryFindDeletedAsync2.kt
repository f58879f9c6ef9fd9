package velrato.android.activity_core.domain.db.activity

import android.database.Cursor
import com.dravanex.scale.wsp.ble.ViewQueryHelpers
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.extensions.ExtensionsUtils
import kotlinx.coroutines.CoroutineScope

/** Loads the activities that are marked as deleted. */
internal class ActivityRepositoryFindDeletedAsync2(private val repository: ActivityRepository) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        val builder = SqlQueryBuilder()

        builder.from(ActivityTable.tableName)
        builder.where(ActivityTable.actinstIdColumn)
        builder.sort()
        // The deleted flag must equal 1; the same pattern with 0 in the dirty lookup keeps only
        // rows that are not deleted.
        ViewQueryHelpers.appendStringAndIntArg(builder, ActivityTable.deletedColumn, 1)
        // Rows are sorted by actinst id first and then by timestamp.
        builder.andColumn(ActivityTable.timestampColumn)
        builder.sort()

        val data = builder.build()
        return ExtensionsUtils.mapCursorWith(
            SelectDatabaseOperation(data).execute() as Cursor,
            repository.activityMapper
        )
    }
}
