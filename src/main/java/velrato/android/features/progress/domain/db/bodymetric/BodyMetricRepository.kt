package velrato.android.features.progress.domain.db.bodymetric

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.db.bodymetric.BodyMetricTable
import velrato.android.common.extensions.mapCursorWith
import velrato.android.features.progress.domain.model.bodymetric.BodyMetric
import velrato.android.features.progress.domain.model.bodymetric.BodyMetricMapper
import javax.inject.Inject

/** Reads the stored, not deleted body metrics of a member. */
class BodyMetricRepository @Inject constructor() {

    @Inject
    lateinit var bodyMetricMapper: BodyMetricMapper

    /** The metrics of the type dated from startTimestamp (millis) on, oldest first. */
    suspend fun findBodyMetricsSince(userId: Int, startTimestamp: Long, type: String): List<BodyMetric> =
        find(userId, type, startTimestamp, Long.MAX_VALUE)

    /** The metrics of the type dated on the day of dayTimestamp. */
    suspend fun findBodyMetricsOnDay(userId: Int, dayTimestamp: Timestamp, type: String): List<BodyMetric> =
        find(userId, type, dayTimestamp.withTime(0, 0, 0).getMillis(), dayTimestamp.endOfDay().getMillis())

    /** The latest metric of the type on the day of date, or null. */
    suspend fun getBodyMetric(userId: Int, date: Timestamp, bodyMetricDefinitionId: String): BodyMetric? =
        findBodyMetricsOnDay(userId, date, bodyMetricDefinitionId).lastOrNull()

    /**
     * The latest metric of the type; without one, an empty metric of the type (no local id, value
     * 0, unset date) that callers show as "not logged".
     */
    suspend fun getBodyMetric(userId: Int, type: String): BodyMetric =
        find(userId, type, 0L, Long.MAX_VALUE).lastOrNull()
            ?: BodyMetric(null, type, 0f, Timestamp.getInvalidTimestamp(), null, false)

    /** The latest metric of the type dated up to date, or null. */
    suspend fun getMostRecentBodyMetric(userId: Int, date: Timestamp, type: String): BodyMetric? =
        find(userId, type, 0L, date.getMillis()).lastOrNull()

    private suspend fun find(userId: Int, type: String, from: Long, to: Long): List<BodyMetric> = withContext(Dispatchers.IO) {
        val query = SqlQueryBuilder.SqlQuery(
            "SELECT * FROM ${BodyMetricTable.TABLE} WHERE ${BodyMetricTable.TYPE} = ? AND ${BodyMetricTable.DELETED} = 0 " +
                "AND ${BodyMetricTable.DATE} >= ? AND ${BodyMetricTable.DATE} <= ? " +
                "AND (${BodyMetricTable.targetColumn} IS NULL OR ${BodyMetricTable.targetColumn} = ?) ORDER BY ${BodyMetricTable.DATE} ASC",
            arrayOf(type, from.toString(), to.toString(), userId.toString())
        )
        SelectDatabaseOperation(query = query).execute().use { it.mapCursorWith(bodyMetricMapper) }
    }
}
