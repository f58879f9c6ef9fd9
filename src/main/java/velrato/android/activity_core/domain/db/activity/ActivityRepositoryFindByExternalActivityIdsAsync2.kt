package velrato.android.activity_core.domain.db.activity

import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.extensions.ExtensionsUtils

internal class ActivityRepositoryFindByExternalActivityIdsAsync2(
    private val externalActivityIds: List<String>,
    private val repository: ActivityRepository
) {
    /**
     * There is no user filter and no ordering, so matching rows of every user come back in
     * database order.
     */
    suspend operator fun invoke() = repository.run {
        val query = SqlQueryBuilder().apply {
            selectAllFrom(ActivityTable.tableName)
            where(ActivityTable.externalActivityIdColumn)
            isIn(externalActivityIds)
            and(ActivityTable.deletedColumn)
            isEqualTo(0)
        }.build()
        val cursor = SelectDatabaseOperation(query).execute()
        ExtensionsUtils.mapToList(cursor, activityMapper)
    }
}
