/*
 * Turns body metrics into pie chart slices. For each metric it looks up the definition for its
 * type and converts the value into the user's unit system. It rounds the value through the
 * definition's unit format and pairs it with the type's color and the definition's name. Both
 * injected fields must be set before either method runs.
 */
package velrato.android.features.progress.presentation.bodycomposition.presenter

import androidx.compose.runtime.internal.StabilityInferred
import velrato.android.features.progress.domain.model.bodymetric.BodyMetric
import velrato.android.features.progress.domain.model.bodymetric.BodyMetricUnitSystemConverter
import velrato.android.features.progress.domain.model.bodymetricdefinition.BodyMetricDefinitionRepository
import velrato.android.features.progress.presentation.bodycomposition.model.BodyCompositionMapper
import velrato.android.features.progress.presentation.widget.bodycomposition.PieChartItem
import java.util.Locale
import javax.inject.Inject

@StabilityInferred(parameters = 0)
class PieChartItemMapper @Inject constructor() : BodyCompositionMapper() {
    @Inject
    lateinit var bodyMetricUnitSystemConverter: BodyMetricUnitSystemConverter

    @Inject
    lateinit var repository: BodyMetricDefinitionRepository

    /**
     * Keeps the input order, maps one metric at a time, and skips metrics that map to null.
     */
    suspend fun fromBodyMetrics(bodyMetrics: List<BodyMetric>): List<PieChartItem> = bodyMetrics.mapNotNull { bodyMetric ->
        mapToPieChartItem(bodyMetric)
    }.toMutableList()

    suspend fun mapToPieChartItem(bodyMetric: BodyMetric): PieChartItem? {
        // A type with no stored definition yields null, so it gets no slice.
        val bodyMetricDef = repository.findByType(bodyMetric.type) ?: return null
        val value = bodyMetricUnitSystemConverter.convertToUserUnitSystem(bodyMetric, bodyMetricDef)
        // The unit format sets the precision of the slice value. For example, "%.1f" turns 72.46
        // into "72.5" and then 72.5f.
        val valueAsFloat = String.format(Locale.ENGLISH, bodyMetricDef.unit.format, value).replace(",", ".").toFloat()

        return PieChartItem(
            getColor(bodyMetric.type),
            bodyMetricDef.name,
            valueAsFloat
        )
    }
}
