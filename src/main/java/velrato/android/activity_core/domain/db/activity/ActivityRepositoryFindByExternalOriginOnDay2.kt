package velrato.android.activity_core.domain.db.activity

import velrato.android.common.data.db.Repository
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.unit.Timestamp
import java.util.Locale

internal class ActivityRepositoryFindByExternalOriginOnDay2(
    private val day: Timestamp,
    private val includeDeleted: Boolean,
    private val externalOrigin: String,
    private val userId: Int,
    private val repository: ActivityRepository
) {
    operator suspend fun invoke() = repository.run {
        val fromTime = day.withTime(0, 0, 0).toLong()
        val tillTime = day.endOfDay().toLong()
        // An empty string keeps deleted rows. Otherwise a raw clause, with its own leading space
        // and AND, is spliced in after the timestamp bounds.
        val includingDeletedRows = if (includeDeleted) "" else " AND ${ActivityTable.deletedColumn} = 0"

        val query = SqlQueryBuilder().apply {
            selectAllFrom(ActivityTable.tableName)
            where(ActivityTable.timestampColumn)
            compare(">=", fromTime.toString())
            and(ActivityTable.timestampColumn)
            compare("<=", tillTime.toString())
            appendRaw(includingDeletedRows)
            // LOWER on the column, together with the lowercased argument, makes the origin match
            // case-insensitive.
            and("LOWER(" + ActivityTable.externalOriginColumn + ")")
            isEqualTo(externalOrigin.lowercase(Locale.ROOT))
            and(ActivityTable.userIdColumn)
            isEqualTo(userId)
            orderBy(ActivityTable.ordColumn + " DESC")
        }.build()
        // Unlike the single-row lookups, this returns every match, highest ord first.
        Repository.queryList(query.sql, activityMapper)
    }
}
