package velrato.android.features.progress.presentation.bodycomposition.model

import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.features.progress.domain.db.bodymetric.BodyMetricRepository
import velrato.android.features.progress.domain.model.bodymetric.BodyMetric
import velrato.android.features.progress.domain.model.bodymetric.BodyMetricUnitSystemConverter
import velrato.android.features.progress.domain.model.bodymetricdefinition.BodyMetricDefinition
import velrato.android.features.progress.domain.model.bodymetricdefinition.BodyMetricDefinitionRepository
import velrato.android.features.progress.presentation.bodycomposition.presenter.PieChartItemMapper
import velrato.android.features.progress.presentation.screen.detail.model.BodyMetricValueUnitFormatter
import velrato.android.features.progress.presentation.widget.bodycomposition.PieChartItem
import javax.inject.Inject

/**
 * The user's latest body composition: the latest value of each composition type (loaded by
 * [refresh]), the chart of the body's shares (fat, muscle, bone) and the list of all values.
 */
class BodyCompositionInteractor @Inject constructor() {

    @Inject lateinit var pieChartItemMapper: PieChartItemMapper
    @Inject lateinit var listItemMapper: BodyCompositionListItemMapper
    @Inject lateinit var listItemFactory: BodyCompositionListItemFactory
    @Inject lateinit var valueUnitFormatter: BodyMetricValueUnitFormatter
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var bodyMetricRepository: BodyMetricRepository
    @Inject lateinit var bodyMetricDefinitionRepository: BodyMetricDefinitionRepository
    @Inject lateinit var unitSystemConverter: BodyMetricUnitSystemConverter
    @Inject lateinit var resourceRetriever: ResourceRetriever

    /** The latest metric of each composition type that has one, in [LIST_TYPES] order. */
    var items: List<BodyMetric> = emptyList()
        private set

    /** The definitions of [LIST_TYPES], null where a type has none stored. */
    var metricDefinitions: List<BodyMetricDefinition?> = emptyList()
        private set

    suspend fun refresh() {
        val userId = userDetails.getUserId()
        metricDefinitions = LIST_TYPES.map { bodyMetricDefinitionRepository.findByType(it) }
        items = LIST_TYPES.mapNotNull { bodyMetricRepository.findBodyMetricsSince(userId, 0L, it).lastOrNull() }
    }

    private fun latest(type: String): BodyMetric? = items.firstOrNull { it.type == type }

    /** The latest body water percentage; 0 without one. */
    fun getBodyWater(): Float = latest(TYPE_BODY_WATER)?.value ?: 0f

    suspend fun getPieChartItems(): List<PieChartItem> = pieChartItemMapper.fromBodyMetrics(PIE_TYPES.mapNotNull(::latest))

    /** A row for each type with a definition: its latest value, or "-" without one. */
    suspend fun getListItems(): List<BodyCompositionListItem> = LIST_TYPES.indices.mapNotNull { index ->
        val definition = metricDefinitions.getOrNull(index) ?: return@mapNotNull null
        latest(definition.type)?.let { listItemMapper.fromBodyMetric(it) } ?: listItemFactory.createEmpty(definition)
    }

    /** The latest weight in the user's unit; "-" without one. */
    suspend fun getWeightText(): String {
        val weight = latest(TYPE_WEIGHT) ?: return BodyCompositionListItemFactory.EMPTY_VALUE
        val definition = bodyMetricDefinitionRepository.findByType(TYPE_WEIGHT) ?: return BodyCompositionListItemFactory.EMPTY_VALUE
        return valueUnitFormatter.format(weight, definition)
    }

    companion object {
        const val TYPE_WEIGHT = "weight"
        const val TYPE_BODY_WATER = "bodywater"

        /** The shares of the body weight that the chart shows. */
        val PIE_TYPES = listOf("fat", "muscle_perc", "bonemass_percent")

        val LIST_TYPES = listOf(
            TYPE_WEIGHT, "fat", "fat_mass", "fat_free_mass", "muscle_perc", "musclemass",
            "bonemass_percent", "bonemass", "visceral", TYPE_BODY_WATER, "bmi"
        )
    }
}
