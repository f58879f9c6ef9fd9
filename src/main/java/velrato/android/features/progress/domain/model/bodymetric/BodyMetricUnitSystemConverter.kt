package velrato.android.features.progress.domain.model.bodymetric

import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.domain.UserDetails
import velrato.android.features.progress.domain.model.bodymetricdefinition.BodyMetricDefinition
import velrato.android.features.progress.domain.model.bodymetricdefinition.BodyMetricDefinitionRepository
import javax.inject.Inject

/**
 * Converts body metric values between the metric units they are stored in (kg, cm) and the unit
 * system of the user (lbs when the user weighs in pounds, inches when the user uses miles).
 * Values of other units stay as they are.
 */
class BodyMetricUnitSystemConverter @Inject constructor() {

    @Inject
    lateinit var bodyMetricDefinitionRepository: BodyMetricDefinitionRepository

    @Inject
    lateinit var userDetails: UserDetails

    /** The stored value of the metric in the user's unit system. */
    fun convertToUserUnitSystem(bodyMetric: BodyMetric, definition: BodyMetricDefinition): Float =
        toUserUnitSystem(bodyMetric.value, definition.unitType)

    fun convertValue(bodyMetric: BodyMetric, definition: BodyMetricDefinition): Float =
        convertToUserUnitSystem(bodyMetric, definition)

    /** As above, with the definition of the metric's type; the value as stored without one. */
    suspend fun convertToUserUnitSystem(bodyMetric: BodyMetric): Float =
        bodyMetricDefinitionRepository.findByType(bodyMetric.type)?.let { convertToUserUnitSystem(bodyMetric, it) } ?: bodyMetric.value

    fun toUserUnitSystem(value: Float, unitType: BodyMetricDefinition.UnitType): Float = when (unitType) {
        BodyMetricDefinition.UnitType.WEIGHT -> userDetails.getWeightUnit().convert(value.toDouble(), WeightUnit.KG).toFloat()
        BodyMetricDefinition.UnitType.LENGTH -> if (userDetails.usesMetricUnits()) value else value / CM_PER_INCH
        else -> value
    }

    /** A value that the user gave in their unit system, in the unit the definition stores. */
    fun convertToMetricUnitSystem(value: Float, definition: BodyMetricDefinition): Float = when (definition.unitType) {
        BodyMetricDefinition.UnitType.WEIGHT -> WeightUnit.KG.convert(value.toDouble(), userDetails.getWeightUnit()).toFloat()
        BodyMetricDefinition.UnitType.LENGTH -> if (userDetails.usesMetricUnits()) value else value * CM_PER_INCH
        else -> value
    }

    /**
     * A value measured in the unit named by unitInitial ("kg", "lbs", "lb", "cm", "in"), in the
     * user's unit system; values of other units stay as they are.
     */
    fun convert(value: Float, unitInitial: String): Float = when (unitInitial.lowercase()) {
        "kg" -> toUserUnitSystem(value, BodyMetricDefinition.UnitType.WEIGHT)
        "lb", "lbs" -> toUserUnitSystem(WeightUnit.KG.convert(value.toDouble(), WeightUnit.LBS).toFloat(), BodyMetricDefinition.UnitType.WEIGHT)
        "cm" -> toUserUnitSystem(value, BodyMetricDefinition.UnitType.LENGTH)
        "in", "inch" -> toUserUnitSystem(value * CM_PER_INCH, BodyMetricDefinition.UnitType.LENGTH)
        else -> value
    }

    /** The unit that values of the definition show in for this user. */
    fun getUserUnit(definition: BodyMetricDefinition): String = when (definition.unitType) {
        BodyMetricDefinition.UnitType.WEIGHT -> userDetails.getWeightUnit().getInitial()
        BodyMetricDefinition.UnitType.LENGTH -> if (userDetails.usesMetricUnits()) definition.unit.name else "in"
        else -> definition.unit.name
    }

    companion object {
        const val CM_PER_INCH = 2.54f
    }
}
