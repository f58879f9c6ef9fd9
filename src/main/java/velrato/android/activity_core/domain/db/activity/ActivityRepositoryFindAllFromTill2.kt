package velrato.android.activity_core.domain.db.activity

import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.extensions.ExtensionsUtils

internal class ActivityRepositoryFindAllFromTill2(
    private val planId: Int,
    private val repository: ActivityRepository,
    private val fromTime: Timestamp,
    private val tillTime: Timestamp
) {
    suspend operator fun invoke() = repository.run {
        val query = SqlQueryBuilder().apply {
            selectAllFrom(ActivityTable.tableName)
            where(ActivityTable.timestampColumn)
            // The lower bound is exclusive, so a row stamped exactly at fromTime is not returned.
            // The upper bound is inclusive.
            compare(">", fromTime.toLong().toString())
            and(ActivityTable.timestampColumn)
            compare("<=", tillTime.toLong().toString())
            and(ActivityTable.deletedColumn)
            isEqualTo(0)
            and(ActivityTable.userIdColumn)
            isEqualTo(planId)
            // Rows come back in ascending ord order, with only non-deleted rows of the given user.
            orderBy(ActivityTable.ordColumn)
        }.build()
        val cursor = SelectDatabaseOperation(query).execute()
        ExtensionsUtils.mapToList(cursor, activityMapper)
    }
}
