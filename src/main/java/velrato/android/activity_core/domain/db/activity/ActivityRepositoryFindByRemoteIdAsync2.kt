package velrato.android.activity_core.domain.db.activity

import android.database.Cursor
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.extensions.ExtensionsUtils
import kotlinx.coroutines.CoroutineScope

/** Loads the non-deleted activity with the given remote id, or null if there is none. */
internal class ActivityRepositoryFindByRemoteIdAsync2(
    private val remoteId: Long,
    private val repository: ActivityRepository
) : suspend (CoroutineScope) -> Any? {
    /**
     * The match is on the actinst id column, not the local id column, so remoteId must be a
     * server-side id.
     */
    override suspend fun invoke(scope: CoroutineScope): Any? {
        val builder = SqlQueryBuilder()

        builder.from(ActivityTable.tableName)
        builder.where(ActivityTable.actinstIdColumn)
        builder.arg(remoteId)
        builder.andColumn(ActivityTable.deletedColumn)
        builder.arg(0)
        // The limit of one row means firstOrNull returns either that row or null when nothing
        // matches.
        builder.limit(1)

        val data = builder.build()
        return ExtensionsUtils.mapCursorWith(SelectDatabaseOperation(data).execute() as Cursor, repository.activityMapper).firstOrNull()
    }
}
