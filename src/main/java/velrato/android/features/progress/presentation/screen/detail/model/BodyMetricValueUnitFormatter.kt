package velrato.android.features.progress.presentation.screen.detail.model

import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.features.progress.domain.model.bodymetric.BodyMetric
import velrato.android.features.progress.domain.model.bodymetric.BodyMetricUnitSystemConverter
import velrato.android.features.progress.domain.model.bodymetricdefinition.BodyMetricDefinition
import java.util.Locale
import javax.inject.Inject
import kotlin.math.abs
import kotlin.math.roundToLong

/**
 * Shows a body metric's value in the user's unit system with its unit ("80.5 kg", "176.4 lbs");
 * durations show as a clock ("1:05:00").
 */
class BodyMetricValueUnitFormatter @Inject constructor() {

    @Inject
    lateinit var durationFormatter: DurationFormatter

    @Inject
    lateinit var unitSystemConverter: BodyMetricUnitSystemConverter

    fun format(bodyMetric: BodyMetric, definition: BodyMetricDefinition): String =
        formatValue(unitSystemConverter.convertToUserUnitSystem(bodyMetric, definition), definition)

    /** A value already in the user's unit system. */
    fun formatValue(value: Float, definition: BodyMetricDefinition): String {
        if (definition.unitType == BodyMetricDefinition.UnitType.DURATION) {
            return durationFormatter.format(toSeconds(abs(value), definition))
        }
        val number = String.format(Locale.getDefault(), definition.unit.format, value)
        val unit = unitSystemConverter.getUserUnit(definition)
        return if (unit.isEmpty()) number else "$number $unit"
    }

    companion object {
        /** Duration values are stored in seconds or, for any other duration unit, in minutes. */
        fun toSeconds(value: Float, definition: BodyMetricDefinition): Long = when (definition.unit.name.lowercase()) {
            "s", "sec", "seconds" -> value.roundToLong()
            else -> (value * 60).roundToLong()
        }
    }
}
