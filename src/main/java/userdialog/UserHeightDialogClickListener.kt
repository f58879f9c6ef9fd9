package userdialog

import android.view.View
import velrato.android.common.data.unit.Height
import velrato.android.common.data.unit.HeightUnit
import velrato.android.common.domain.conversion.LengthConverter
import velrato.android.common.presentation.dialog.UserHeightDialogFragment
import kotlin.math.abs

/**
 * Toggles the height dialog between cm and inches; any action other than 0 performs the toggle.
 */
class UserHeightDialogClickListener(val fragment: UserHeightDialogFragment, val action: Int) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            // The listener is never assigned, so this action always fails.
            0 -> throw UninitializedPropertyAccessException("lateinit property listener has not been initialized")
            else -> {
                // If the new unit is cm, we'll convert the values in inches to cm.
                // If the new unit is inches, we'll convert the values in cm to inches.
                val newHeightUnit: HeightUnit
                val resultingHeightInCm: Int
                val resultingHeightInInch: Int

                // The branch is chosen by the unit shown before the click; each branch reads the
                // pickers of that unit.
                if (fragment.currentHeightUnit == HeightUnit.CM) {
                    newHeightUnit = HeightUnit.INCH

                    // Calculate the result from the values in cm, unless the values haven't been touched.
                    resultingHeightInCm = fragment.binding.cmPicker.inputValue.toInt()
                    // Read before the stored values are replaced below, so it still reflects the
                    // pickers of the outgoing unit.
                    val heightInInchFromPickers = fragment.getValueFromPickers()
                    val hasValueChanged = resultingHeightInCm != fragment.currentHeightInCm.value
                    // Converts only when the cm picker differs from the stored cm value, so
                    // toggling back and forth without edits does not drift through rounding.
                    resultingHeightInInch = if (hasValueChanged) {
                        (abs(resultingHeightInCm.toFloat()) * 1 / LengthConverter.CM_PER_INCH).toInt()
                    } else {
                        heightInInchFromPickers
                    }
                } else {
                    newHeightUnit = HeightUnit.CM

                    // Calculate the result from the values in inches, unless the values haven't been touched.
                    resultingHeightInInch = fragment.getValueFromPickers()
                    val heightInCmFromPicker = fragment.binding.cmPicker.inputValue.toInt()
                    // Same idea in reverse: an unchanged inch value keeps the earlier cm value
                    // instead of reconverting it.
                    val hasValueChanged = resultingHeightInInch != fragment.currentHeightInInch.value
                    resultingHeightInCm = if (hasValueChanged) {
                        // The converted Float is truncated by toInt, so fractions of a centimetre
                        // are dropped.
                        LengthConverter.inchToCm(fragment.getValueFromPickers().toFloat()).toInt()
                    } else {
                        heightInCmFromPicker
                    }
                }

                // Update the height units and values.
                fragment.currentHeightUnit = newHeightUnit
                // Both units are stored after every toggle, so the pickers can be filled for
                // either unit.
                fragment.currentHeightInCm = Height(resultingHeightInCm, HeightUnit.CM)
                fragment.currentHeightInInch = Height(resultingHeightInInch, HeightUnit.INCH)

                // Update the picker(s) with the appropriate values.
                fragment.updatePickers()
                // Runs after currentHeightUnit is updated so the toggle button reflects the new
                // unit.
                fragment.setupUnitToggleButton()
            }
        }
    }
}
