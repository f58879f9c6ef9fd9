package velrato.android.activity_core.domain.db.activity

import velrato.android.common.data.db.Repository
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.unit.Timestamp

internal class ActivityRepositoryFindByExternalActivityIdOnDay2(
    private val day: Timestamp,
    private val externalActivityId: String,
    private val planId: Int,
    private val repository: ActivityRepository
) {
    suspend operator fun invoke() = repository.run {
        val fromTime = day.withTime(0, 0, 0).toLong()
        val tillTime = day.endOfDay().toLong()

        val query = SqlQueryBuilder().apply {
            selectAllFrom(ActivityTable.tableName)
            where(ActivityTable.timestampColumn)
            // Both day bounds are inclusive here, so a row at exactly 00:00:00 counts for this
            // day.
            compare(">=", fromTime.toString())
            and(ActivityTable.timestampColumn)
            compare("<=", tillTime.toString())
            and(ActivityTable.deletedColumn)
            isEqualTo(0)
            and(ActivityTable.externalActivityIdColumn)
            isEqualTo(externalActivityId)
            and(ActivityTable.userIdColumn)
            isEqualTo(planId)
            // With several matches on one day, descending ord lets firstOrNull return the
            // highest-ord row. It returns null if there are none.
            orderBy(ActivityTable.ordColumn + " DESC")
        }.build()
        Repository.queryList(query.sql, activityMapper).firstOrNull()
    }
}
