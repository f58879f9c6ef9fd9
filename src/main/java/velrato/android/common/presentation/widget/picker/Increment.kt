package velrato.android.common.presentation.widget.picker

import java.math.BigDecimal

/**
 * The step between two neighbouring values of an [IncrementPicker], with the format [pattern]
 * that shows as many decimals as the step has (1 → "%.0f", 0.5 → "%.1f", 0.25 → "%.2f").
 */
class Increment private constructor(val step: Float) {

    val pattern: String = "%.${BigDecimal(step.toString()).stripTrailingZeros().scale().coerceAtLeast(0)}f"

    companion object {
        @JvmStatic
        fun create(step: Float): Increment {
            require(step > 0f) { "An increment step must be positive: $step" }
            return Increment(step)
        }

        @JvmStatic
        fun fromValue(step: Float): Increment = create(step)
    }
}
