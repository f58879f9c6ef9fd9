package velrato.android.features.progress.domain.db.bodymetric

import velrato.android.common.data.db.DataMapper
import velrato.android.features.progress.domain.db.bodymetric.operation.DeleteAllBodyMetrics
import velrato.android.features.progress.domain.db.bodymetric.operation.DeleteBodyMetricsByLocalId
import velrato.android.features.progress.domain.db.bodymetric.operation.DeleteBodyMetricsByRemoteId
import velrato.android.features.progress.domain.db.bodymetric.operation.InsertBodyMetrics
import velrato.android.features.progress.domain.db.bodymetric.operation.MarkBodyMetricsDeleted
import velrato.android.features.progress.domain.db.bodymetricdefinition.operation.SetRemoteId
import velrato.android.features.progress.domain.model.bodymetric.BodyMetric
import javax.inject.Inject

/** Writes body metrics to the body_metric table; each call returns the rows it changed. */
class BodyMetricDataMapper @Inject constructor() : DataMapper() {

    /** True when the metric was stored. */
    suspend fun insert(bodyMetric: BodyMetric): Boolean = insertAll(listOf(bodyMetric)) > 0

    suspend fun insertAll(bodyMetrics: List<BodyMetric>): Int = InsertBodyMetrics(bodyMetrics).executeAsync()

    /** Deletes the user's metrics: a synced one stays flagged until the server knows. */
    suspend fun deleteBodyMetrics(bodyMetrics: List<BodyMetric>): Int = MarkBodyMetricsDeleted(bodyMetrics).executeAsync()

    /** Removes the row of the metric at once (after the server has it deleted). */
    suspend fun delete(bodyMetric: BodyMetric): Int = DeleteBodyMetricsByLocalId(listOf(bodyMetric)).executeAsync()

    /** Removes the rows of metrics that the server reports deleted. */
    suspend fun deleteByRemoteId(bodyMetrics: List<BodyMetric>): Int = DeleteBodyMetricsByRemoteId(bodyMetrics).executeAsync()

    suspend fun updateRemoteId(bodyMetric: BodyMetric, remoteId: Long): Int = SetRemoteId(bodyMetric, remoteId).executeAsync()

    suspend fun deleteAll(): Int = DeleteAllBodyMetrics().executeAsync()
}
