package velrato.android.features.progress.domain.sync.bodymetric

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.db.bodymetric.BodyMetricTable
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.movetolibrary.SyncableObjectInteractor
import velrato.android.common.extensions.mapCursorWith
import velrato.android.features.progress.domain.model.bodymetric.BodyMetric
import velrato.android.features.progress.domain.model.bodymetric.BodyMetricMapper
import javax.inject.Inject

/**
 * Which body metrics the sync sends: deleted ones that the server has (a remote id), and ones the
 * server doesn't have yet (no remote id). A changed metric is stored as a new row, so nothing is
 * sent as an update.
 */
class BodyMetricSyncInteractor @Inject constructor() : SyncableObjectInteractor<BodyMetric>() {

    @Inject
    lateinit var bodyMetricMapper: BodyMetricMapper

    override suspend fun findDeleted(): List<BodyMetric> =
        select("${BodyMetricTable.DELETED} = 1 AND ${BodyMetricTable.REMOTE_ID} IS NOT NULL")

    override suspend fun findUnsynced(): List<BodyMetric> =
        select("${BodyMetricTable.DELETED} = 0 AND ${BodyMetricTable.REMOTE_ID} IS NULL")

    /** The types of the metrics whose local changes the server doesn't have yet. */
    suspend fun getBodyMetricsToSync(): Set<String> = (findUnsynced() + findDeleted()).map { it.type }.toSet()

    /** The metric types that the connected devices track. */
    fun getTrackedBodyMetrics(): Set<String> = VelratoAppBase.prefs.getTrackedBodyMetrics()

    /** The time of the last completed download, in millis; 0 before the first one. */
    fun getLastSyncTimestamp(): Long = CommonSyncTimestampTracker.getTimestamp(CommonSyncTimestampTracker.Options.BODYMETRIC).getMillis()

    override fun updateSyncTimestamp(objectId: Long, timestamp: Long?) {
        CommonSyncTimestampTracker.setTimestamp(CommonSyncTimestampTracker.Options.BODYMETRIC, Timestamp.fromMillis(objectId))
    }

    fun clearSyncTimestamp() = CommonSyncTimestampTracker.clear(CommonSyncTimestampTracker.Options.BODYMETRIC)

    private fun select(where: String): List<BodyMetric> {
        val query = SqlQueryBuilder.SqlQuery("SELECT * FROM ${BodyMetricTable.TABLE} WHERE $where", emptyArray())
        return SelectDatabaseOperation(query = query).execute().use { it.mapCursorWith(bodyMetricMapper) }
    }
}
