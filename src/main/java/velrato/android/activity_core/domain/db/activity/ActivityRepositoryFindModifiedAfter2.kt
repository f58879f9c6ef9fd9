package velrato.android.activity_core.domain.db.activity

import android.database.Cursor
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.extensions.ExtensionsUtils
import kotlinx.coroutines.CoroutineScope

/** Loads the user's activities modified at or after the given time. */
internal class ActivityRepositoryFindModifiedAfter2(
    private val modifiedAfter: Long,
    private val userId: Int,
    private val repository: ActivityRepository
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        val builder = SqlQueryBuilder()

        builder.from(ActivityTable.tableName)
        builder.where(ActivityTable.modifiedColumn)
        // The bound is inclusive and passed as a string; for example, 1000 matches rows with a
        // modified value of 1000 or more.
        builder.compare(">=", modifiedAfter.toString())
        // The timestamp column only sets the sort order, and the user id then limits rows to that
        // user.
        builder.andColumn(ActivityTable.timestampColumn)
        builder.sort()
        builder.andColumn(ActivityTable.userIdColumn)
        builder.arg(userId)

        val data = builder.build()
        return ExtensionsUtils.mapCursorWith(SelectDatabaseOperation(data).execute() as Cursor, repository.activityMapper)
    }
}
