package velrato.android.activity_core.domain.db.activity

import velrato.android.common.data.db.Repository
import velrato.android.common.data.db.SqlQueryBuilder

internal class ActivityRepositoryFindByEventId2(
    private val eventId: String,
    private val limit: Int,
    private val repository: ActivityRepository
) {
    suspend operator fun invoke() = repository.run {
        val query = SqlQueryBuilder().apply {
            selectAllFrom(ActivityTable.tableName)
            where(ActivityTable.eventIdColumn)
            isEqualTo(eventId)
            and(ActivityTable.deletedColumn)
            isEqualTo(0)
            and(ActivityTable.userIdColumn)
            isEqualTo(limit)
            // Sorting by ord descending makes firstOrNull pick the highest-ord match. The result
            // is null when nothing matches.
            orderBy(ActivityTable.ordColumn + " DESC")
        }.build()
        Repository.queryList(query.sql, activityMapper).firstOrNull()
    }
}
