package userdialog

import android.view.View
import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.domain.conversion.WeightConverter
import velrato.android.common.domain.model.user.UserWeight
import velrato.android.common.presentation.dialog.UserWeightDialogFragment

/**
 * Toggles the weight dialog between kg and lbs; any action other than 0 performs the toggle.
 */
class UserWeightDialogClickListener(
    val fragment: UserWeightDialogFragment,
    val action: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            // The listener is never assigned, so this action always fails.
            0 -> throw UninitializedPropertyAccessException("lateinit property listener has not been initialized")
            else -> {
                // If the new unit is kg, we'll convert the values in lbs to kg.
                // If the new unit is lbs, we'll convert the values in kg to lbs.
                val newWeightUnit: WeightUnit
                val resultingWeightInKg: Float
                val resultingWeightInLbs: Float
                // Unlike the height dialog, this always reconverts from the outgoing unit's
                // picker, even when nothing was edited.
                if (fragment.currentWeightUnit == WeightUnit.KG) {
                    newWeightUnit = WeightUnit.LBS
                    resultingWeightInKg = fragment.binding.kgPicker.inputValue.toFloat()
                    // The value is kept as Float, so no truncation happens here.
                    resultingWeightInLbs = WeightConverter.kgToLbs(resultingWeightInKg)
                } else {
                    newWeightUnit = WeightUnit.KG
                    resultingWeightInLbs = fragment.binding.lbsPicker.inputValue.toFloat()
                    resultingWeightInKg = WeightConverter.lbsToKg(resultingWeightInLbs)
                }

                // Update the weight units and values
                val userId = fragment.userDetails.getUserId().toLong()
                fragment.currentWeightUnit = newWeightUnit
                // Both units are stored after every toggle so the pickers can be filled for either
                // unit.
                fragment.currentWeightInKg = UserWeight(userId, resultingWeightInKg, WeightUnit.KG)
                fragment.currentWeightInLbs = UserWeight(userId, resultingWeightInLbs, WeightUnit.LBS)

                // Update the picker(s) with the appropriate values.
                fragment.updatePickers()
                // Runs after currentWeightUnit is updated so the toggle button reflects the new
                // unit.
                fragment.setupUnitToggleButton()
            }
        }
    }

}
