package velrato.android.features.progress.presentation.widget.card.model

import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.prefs.VelratoPrefs
import velrato.android.common.presentation.widget.graph.GraphDayEntries
import velrato.android.common.presentation.widget.graph.TimeFrame
import velrato.android.features.progress.domain.db.bodymetric.BodyMetricRepository
import velrato.android.features.progress.domain.model.bodymetric.BodyMetric
import velrato.android.features.progress.domain.model.bodymetric.BodyMetricMapper
import velrato.android.features.progress.domain.model.bodymetric.BodyMetricUnitSystemConverter
import velrato.android.features.progress.domain.model.bodymetricdefinition.BodyMetricDefinition
import velrato.android.features.progress.domain.model.bodymetricdefinition.BodyMetricDefinitionRepository
import velrato.android.features.progress.presentation.screen.detail.model.graph.TimeFrameSelector
import javax.inject.Inject

/**
 * What a progress card shows for a metric type: its definition, the metrics of the selected time
 * frame as a graph (in the user's unit system) and the change from the first to the last of them.
 */
class ProgressCardModel @Inject constructor() {

    class Result(
        val bodyMetricDefinition: BodyMetricDefinition,
        val bodyMetrics: List<BodyMetric>,
        val graphDayEntries: GraphDayEntries,
        val timeFrame: TimeFrame,
        /** Last minus first value in the user's unit system; null with fewer than two metrics. */
        val delta: Float?
    )

    @Inject lateinit var bodyMetricMapper: BodyMetricMapper
    @Inject lateinit var bodyMetricDefinitionRepository: BodyMetricDefinitionRepository
    @Inject lateinit var bodyMetricRepository: BodyMetricRepository
    @Inject lateinit var bodyMetricUnitSystemConverter: BodyMetricUnitSystemConverter
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var timeFrameSelector: TimeFrameSelector
    @Inject lateinit var prefs: VelratoPrefs

    /** Throws when the type has no stored definition. */
    suspend fun load(type: String): Result {
        val definition = bodyMetricDefinitionRepository.findByType(type)
            ?: throw IllegalStateException("No body metric definition of type $type")
        val bodyMetrics = timeFrameSelector.getBodyMetrics(type)
        val values = bodyMetrics.map { bodyMetricUnitSystemConverter.convertToUserUnitSystem(it, definition) }
        val delta = if (values.size >= 2) values.last() - values.first() else null
        return Result(
            definition,
            bodyMetrics,
            TimeFrameSelector.toGraphDayEntries(bodyMetrics, values),
            timeFrameSelector.selectedTimeFrame,
            delta
        )
    }
}
