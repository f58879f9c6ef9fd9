package velrato.android.features.progress.domain.model.bodymetric

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.features.progress.domain.model.bodymetricdefinition.BodyMetricDefinition
import velrato.android.features.progress.domain.model.bodymetricdefinition.BodyMetricDefinitionRepository
import javax.inject.Inject

/**
 * Makes the body metric of a value that the user logged in their own unit system: the value is
 * stored in the definition's metric unit.
 */
class BodyMetricFactory @Inject constructor() {

    @Inject
    lateinit var bodyMetricDefinitionRepository: BodyMetricDefinitionRepository

    @Inject
    lateinit var unitSystemConverter: BodyMetricUnitSystemConverter

    @Inject
    lateinit var userDetails: UserDetails

    /** The same converter, as some components name it. */
    var bodyMetricUnitSystemConverter: BodyMetricUnitSystemConverter
        get() = unitSystemConverter
        set(value) { unitSystemConverter = value }

    fun create(definition: BodyMetricDefinition, value: Float, timestamp: Timestamp, dirty: Boolean): BodyMetric = BodyMetric(
        null,
        definition.type,
        unitSystemConverter.convertToMetricUnitSystem(value, definition),
        timestamp,
        definition.unit.name,
        dirty
    )

    /** As above for the definition of the type; null when no definition of the type is stored. */
    suspend fun create(type: String, value: Float, timestamp: Timestamp, dirty: Boolean): BodyMetric? =
        bodyMetricDefinitionRepository.findByType(type)?.let { create(it, value, timestamp, dirty) }
}
