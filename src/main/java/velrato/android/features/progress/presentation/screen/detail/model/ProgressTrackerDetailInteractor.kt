package velrato.android.features.progress.presentation.screen.detail.model

import velrato.android.common.domain.UserDetails
import velrato.android.features.progress.domain.db.bodymetric.BodyMetricDataMapper
import velrato.android.features.progress.domain.db.bodymetric.BodyMetricRepository
import velrato.android.features.progress.domain.model.bodymetric.BodyMetric
import velrato.android.features.progress.domain.model.bodymetric.BodyMetricMapper
import velrato.android.features.progress.domain.model.bodymetricdefinition.BodyMetricDefinition
import velrato.android.features.progress.domain.model.bodymetricdefinition.BodyMetricDefinitionRepository
import velrato.android.features.progress.presentation.screen.detail.model.graph.TimeFrameSelector
import javax.inject.Inject

/** The data of the metric detail screen: a type's definition and metrics, and their deletion. */
class ProgressTrackerDetailInteractor @Inject constructor() {

    @Inject lateinit var bodyMetricDefinitionRepository: BodyMetricDefinitionRepository
    @Inject lateinit var bodyMetricRepository: BodyMetricRepository
    @Inject lateinit var bodyMetricDataMapper: BodyMetricDataMapper
    @Inject lateinit var bodyMetricMapper: BodyMetricMapper
    @Inject lateinit var userDetails: UserDetails

    suspend fun getDefinition(type: String): BodyMetricDefinition? = bodyMetricDefinitionRepository.findByType(type)

    /** The metrics of the type in the selector's time frame, oldest first. */
    suspend fun getBodyMetrics(type: String, timeFrameSelector: TimeFrameSelector): List<BodyMetric> =
        timeFrameSelector.getBodyMetrics(type)

    /** Deletes the metrics as the user asked: synced ones stay flagged until the server knows. */
    suspend fun deleteBodyMetrics(bodyMetrics: List<BodyMetric>): Int = bodyMetricDataMapper.deleteBodyMetrics(bodyMetrics)
}
