package velrato.android.features.progress.presentation.screen.selector.model

import velrato.android.features.progress.domain.model.bodymetricdefinition.BodyMetricDefinition
import velrato.android.features.progress.domain.model.bodymetricdefinition.BodyMetricDefinitionRepository
import javax.inject.Inject

/** The body metric definitions that the progress metrics selector lists and searches. */
class BodyMetricsInteractor @Inject constructor() {

    @Inject lateinit var bodyMetricDefinitionRepository: BodyMetricDefinitionRepository

    suspend fun getBodyMetricDefinitions(): List<BodyMetricDefinition> = bodyMetricDefinitionRepository.findAll()

    /** The definitions whose name holds the query, ignoring case. */
    suspend fun search(query: String): List<BodyMetricDefinition> =
        getBodyMetricDefinitions().filter { it.name.contains(query, ignoreCase = true) }
}
