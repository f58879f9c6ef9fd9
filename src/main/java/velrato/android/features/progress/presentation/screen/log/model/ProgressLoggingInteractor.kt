/*
 * Gives the logging screen access to body metric definitions and a way to record a new
 * measurement. Both lookup methods return the definition repository's nullable result unchanged.
 * logBodyMetric builds the entry with the factory and stores it through the data mapper, returning
 * the mapper's Boolean. All dependencies are field-injected, so they must be set before any method
 * is called.
 */
package velrato.android.features.progress.presentation.screen.log.model

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.features.progress.domain.db.bodymetric.BodyMetricDataMapper
import velrato.android.features.progress.domain.db.bodymetric.BodyMetricRepository
import velrato.android.features.progress.domain.model.bodymetric.BodyMetricFactory
import velrato.android.features.progress.domain.model.bodymetricdefinition.BodyMetricDefinition
import velrato.android.features.progress.domain.model.bodymetricdefinition.BodyMetricDefinitionRepository
import javax.inject.Inject

class ProgressLoggingInteractor @Inject constructor() {
    @Inject
    lateinit var bodyMetricDefinitionRepository: BodyMetricDefinitionRepository

    @Inject
    lateinit var bodyMetricRepository: BodyMetricRepository

    @Inject
    lateinit var bodyMetricDataMapper: BodyMetricDataMapper

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var bodyMetricFactory: BodyMetricFactory

    /**
     * The result is passed straight through from the repository, so callers must handle null.
     */
    suspend fun findBodyMetricDefinition(id: String): BodyMetricDefinition? {
        return bodyMetricDefinitionRepository.find(id)
    }

    /** The same lookup, as the habit screens name it. */
    suspend fun getBodyMetricDefinition(id: String): BodyMetricDefinition? = findBodyMetricDefinition(id)

    /**
     * The factory's last argument is always true here. The returned Boolean is whatever insert
     * reports; nothing is retried or thrown.
     */
    suspend fun logBodyMetric(loggingDate: Timestamp, metricValue: Float, bodyMetricDefinition: BodyMetricDefinition): Boolean {
        val bodyMetric = bodyMetricFactory.create(bodyMetricDefinition, metricValue, loggingDate, true)
        return bodyMetricDataMapper.insert(bodyMetric)
    }
}
