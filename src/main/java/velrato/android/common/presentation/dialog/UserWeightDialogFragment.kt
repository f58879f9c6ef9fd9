/*
 * Shows the user's weight in an AlertDialog with a kilogram picker and a pound picker, only one of
 * them visible at a time according to the stored unit. onCreateDialog injects dependencies, builds
 * a kg value and a pounds value from UserDetails, and shows the dialog. It then gives both pickers
 * the same range and step, wires the buttons and fills the pickers. The weight and unit fields are
 * shared state. The click listeners reach them through the fragment passed to them, and
 * updatePickers copies them into the pickers.
 */
package velrato.android.common.presentation.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import androidx.fragment.app.DialogFragment
import velrato.android.common.data.unit.Weight
import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.conversion.WeightConverter
import velrato.android.common.domain.model.user.UserWeight
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.show
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.widget.picker.Increment
import velrato.android.common.presentation.widget.picker.IncrementPicker
import velrato.android.common.presentation.widget.picker.formatter.UnitIncrementFormatter
import velrato.android.features.common.R
import velrato.android.features.common.databinding.DialogUserWeightBinding
import javax.inject.Inject
import userdialog.UserWeightDialogClickListener

class UserWeightDialogFragment : DialogFragment() {

    lateinit var binding: DialogUserWeightBinding
    lateinit var alertDialog: AlertDialog

    lateinit var currentWeightInKg: Weight
    lateinit var currentWeightInLbs: Weight
    lateinit var currentWeightUnit: WeightUnit

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var accentColor: AccentColor

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        binding = DialogUserWeightBinding.inflate(layoutInflater)
        // Injection has to come before the reads of userDetails and accentColor below, because
        // both lateinit fields are filled by this call.
        CommonInjector.viewComponent(binding.root).inject(this)

        currentWeightInKg = Weight(userDetails.weight)
        // The lbs picker needs a pounds value, so a kg weight is converted while its user id is
        // kept; a weight already in lbs is used as is.
        var weight: Weight = userDetails.getUserWeight()
        // Show the user's weight in pounds on the lbs picker
        if (weight.unit == WeightUnit.KG) {
            weight = UserWeight(userDetails.getCurrentUserIdLong(), WeightConverter.kgToLbs(weight.value), WeightUnit.LBS)
        }
        currentWeightInLbs = weight
        // The unit comes from the stored weight, not from the local value that may have been
        // converted, so a kg user stays on KG.
        currentWeightUnit = userDetails.getUserWeight().unit

        alertDialog = AlertDialog.Builder(activity)
            .setView(binding.root)
            .setPositiveButton(R.string.all_done, null) // set later
            .setNegativeButton(R.string.cancel, null) // set later
            .setNeutralButton(currentWeightUnit.nameResId, null) // set later
            .setTitle(R.string.user_weight_dialog_title)
            .create()
        alertDialog.window?.setGravity(Gravity.CENTER)
        // Shown before getButton is called, because the dialog's buttons exist only after show;
        // listeners set on them replace the builder's null handlers.
        alertDialog.show()

        // Both pickers get the same limits and step and differ only in their unit label.
        setupPicker(binding.kgPicker, WeightUnit.KG.nameResId)
        setupPicker(binding.lbsPicker, WeightUnit.LBS.nameResId)

        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).apply {
            setText(R.string.all_done)
            setTextColor(accentColor.resolveColor())
            // The listener receives this fragment and the code 0; the neutral button passes 1.
            setOnClickListener(UserWeightDialogClickListener(this@UserWeightDialogFragment, 0))
        }
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).apply {
            setText(R.string.cancel)
            setTextColor(accentColor.resolveColor())
        }
        setupUnitToggleButton()
        updatePickers()
        return alertDialog
    }

    fun setupPicker(picker: IncrementPicker, nameResId: Int) {
        picker.setIncrementMinValue(MIN_WEIGHT)
        picker.setIncrementMaxValue(MAX_WEIGHT)
        // The picker step and the formatter both use 0.1, so values move in tenths between
        // MIN_WEIGHT and MAX_WEIGHT.
        picker.setIncrement(Increment.fromValue(0.1f))
        val formatter = UnitIncrementFormatter(this.getString(nameResId), Increment.fromValue(0.1f))
        picker.setFormatter(formatter)
    }

    fun setupUnitToggleButton() {
        alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL).apply {
            // The neutral button shows the unit the user can switch to, not the one in use.
            val otherUnit = if (currentWeightUnit == WeightUnit.KG) WeightUnit.LBS else WeightUnit.KG
            setText(otherUnit.nameResId)
            setTextColor(accentColor.resolveColor())
            setOnClickListener(UserWeightDialogClickListener(this@UserWeightDialogFragment, 1))
        }
    }

    fun updatePickers() {
        // Both pickers are set on every call, so the hidden one already holds its value when the
        // unit is toggled.
        binding.kgPicker.setValue(currentWeightInKg.displayValue())
        binding.lbsPicker.setValue(currentWeightInLbs.displayValue())
        // Only the picker for currentWeightUnit stays visible.
        if (currentWeightUnit == WeightUnit.KG) {
            binding.lbsPicker.hide()
            binding.kgPicker.show()

            binding.kgPicker.setDefaultValue()
        } else {
            binding.kgPicker.hide()
            binding.lbsPicker.show()

            binding.lbsPicker.setDefaultValue()
        }
    }

    companion object {
        /**
         * These limits apply to both pickers whatever the unit, so kilograms and pounds share the
         * same 20 to 799.9 range.
         */
        const val MIN_WEIGHT = 20f
        const val MAX_WEIGHT = 799.9f
        const val DEFAULT_VALUE = 0
    }

    interface Listener
}
