/*
 * Checks that the picker formatters show index × step with the step's decimals and an optional
 * unit suffix; the negative formatter adds an offset to the index first.
 */
package velrato.android.common.presentation.widget.picker

import org.junit.Assert.assertEquals
import org.junit.Test
import velrato.android.common.presentation.widget.picker.formatter.IncrementFormatter
import velrato.android.common.presentation.widget.picker.formatter.NegativeIncrementFormatter
import velrato.android.common.presentation.widget.picker.formatter.UnitIncrementFormatter
import java.util.Locale

class IncrementFormatterTest {

    @Test
    fun pickerIndexTimesStepIsShownWithTheStepsDecimals() {
        // Pinned so that the decimal separator is a dot.
        Locale.setDefault(Locale.ENGLISH)
        assertEquals("1.5", IncrementFormatter(Increment.create(0.5f)).format(3))
        assertEquals("7", IncrementFormatter(Increment.create(1f)).format(7))
        // 723 × 0.1 = 72.3, shown with one decimal, then " kg".
        assertEquals("72.3 kg", UnitIncrementFormatter("kg", Increment.fromValue(0.1f)).format(723))
    }

    @Test
    fun negativeFormatterAddsTheOffsetBeforeScaling() {
        Locale.setDefault(Locale.ENGLISH)
        // (0 + -10) × 0.5 = -5.0 and (10 + -10) × 0.5 = 0.0; both keep one decimal.
        assertEquals("-5.0", NegativeIncrementFormatter(Increment.create(0.5f), -10f).format(0))
        assertEquals("0.0", NegativeIncrementFormatter(Increment.create(0.5f), -10f).format(10))
    }
}
