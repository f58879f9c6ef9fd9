/*
 * Builds the text for a change in a metric's value. The sign comes from the delta itself. The
 * magnitude is formatted as a non-negative value: durations go through the shared seconds
 * conversion and the duration formatter, and other values use the definition's number format and
 * the user's unit.
 */
package velrato.android.features.progress.presentation.screen.detail.model.graph

import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.features.progress.domain.model.bodymetric.BodyMetricUnitSystemConverter
import velrato.android.features.progress.domain.model.bodymetricdefinition.BodyMetricDefinition
import velrato.android.features.progress.presentation.screen.detail.model.BodyMetricValueUnitFormatter
import java.util.Locale
import javax.inject.Inject
import kotlin.math.abs

/**
 * Shows the change of a metric over a time frame, a value in the user's unit system, with its
 * sign: "+1.5 kg", "-0.3 %", "0 min" stays unsigned; durations as "+0:05:00".
 */
class DeltaValueFormatter @Inject constructor() {

    @Inject
    lateinit var durationFormatter: DurationFormatter

    @Inject
    lateinit var unitSystemConverter: BodyMetricUnitSystemConverter

    fun format(delta: Float, definition: BodyMetricDefinition): String {
        // A delta of -0f is not below 0f, so it gets no sign, just like a zero delta. NaN also
        // gets no sign.
        val sign = when {
            delta > 0f -> "+"
            delta < 0f -> "-"
            else -> ""
        }
        val magnitude = abs(delta)
        val text = if (definition.unitType == BodyMetricDefinition.UnitType.DURATION) {
            // toSeconds treats seconds units as seconds and any other unit as minutes. For
            // example, a 5-minute change becomes 300 seconds and shows as "+0:05:00".
            durationFormatter.format(BodyMetricValueUnitFormatter.toSeconds(magnitude, definition))
        } else {
            val unit = unitSystemConverter.getUserUnit(definition)
            // The default locale can turn the decimal point into a comma, for example "+1,5 kg".
            val number = String.format(Locale.getDefault(), definition.unit.format, magnitude)
            if (unit.isEmpty()) number else "$number $unit"
        }
        return sign + text
    }
}
