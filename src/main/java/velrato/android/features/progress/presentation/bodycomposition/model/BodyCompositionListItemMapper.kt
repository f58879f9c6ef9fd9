/*
 * Turns one body metric into a composition list row, with the definition's name as title and the
 * formatted value.
 */
package velrato.android.features.progress.presentation.bodycomposition.model

import velrato.android.features.progress.domain.model.bodymetric.BodyMetric
import velrato.android.features.progress.domain.model.bodymetricdefinition.BodyMetricDefinitionRepository
import velrato.android.features.progress.presentation.screen.detail.model.BodyMetricValueUnitFormatter
import javax.inject.Inject

/** Makes the list row of a metric; null when its type has no definition. */
class BodyCompositionListItemMapper @Inject constructor() : BodyCompositionMapper() {

    @Inject
    lateinit var bodyMetricDefinitionRepository: BodyMetricDefinitionRepository

    @Inject
    lateinit var valueUnitFormatter: BodyMetricValueUnitFormatter

    /**
     * Each call reads the definition of the metric's type from the database. The formatter is
     * given that definition so it can apply the unit and format, and the title comes from the
     * definition, not from the metric.
     */
    suspend fun fromBodyMetric(bodyMetric: BodyMetric): BodyCompositionListItem? {
        val definition = bodyMetricDefinitionRepository.findByType(bodyMetric.type) ?: return null
        return BodyCompositionListItem(bodyMetric.type, definition.name, valueUnitFormatter.format(bodyMetric, definition))
    }
}
