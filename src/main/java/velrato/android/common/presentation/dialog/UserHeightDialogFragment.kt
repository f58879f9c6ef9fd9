/*
 * Shows the user's height in an AlertDialog with either a centimetre picker or a feet-and-inches
 * pair, chosen by the stored unit. onCreateDialog injects dependencies, seeds the cm, inch and
 * unit fields from UserDetails, shows the dialog, and then wires the buttons before calling
 * setupUnitToggleButton and updatePickers. Those fields are shared state. The click listeners get
 * this fragment, updatePickers copies the fields into the pickers, and getValueFromPickers turns
 * the feet and inches pickers back into one inch total.
 */
package velrato.android.common.presentation.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import androidx.fragment.app.DialogFragment
import velrato.android.common.data.unit.Height
import velrato.android.common.data.unit.HeightUnit
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.show
import velrato.android.common.injection.CommonInjector
import velrato.android.features.common.R
import velrato.android.features.common.databinding.DialogUserHeightBinding
import javax.inject.Inject
import userdialog.UserHeightDialogClickListener

class UserHeightDialogFragment : DialogFragment() {

    lateinit var binding: DialogUserHeightBinding
    lateinit var alertDialog: AlertDialog

    /**
     * Both heights are kept so that either set of pickers can be filled, and currentHeightUnit
     * decides which set is visible.
     */
    lateinit var currentHeightInCm: Height
    lateinit var currentHeightInInch: Height
    lateinit var currentHeightUnit: HeightUnit

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var accentColor: AccentColor

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        binding = DialogUserHeightBinding.inflate(layoutInflater)
        // Injection has to come before the reads of userDetails and accentColor below, because
        // both lateinit fields are filled by this call.
        CommonInjector.viewComponent(binding.root).inject(this)

        currentHeightInCm = Height(userDetails.heightInCm, HeightUnit.CM)
        currentHeightInInch = Height(userDetails.heightInInchOld, HeightUnit.INCH)
        currentHeightUnit = userDetails.getHeight().unit

        alertDialog = AlertDialog.Builder(activity)
            .setView(binding.root)
            .setPositiveButton(R.string.all_done, null) // set later
            .setNegativeButton(R.string.cancel, null) // set later
            .setNeutralButton(currentHeightUnit.nameResId, null) // set later
            .setTitle(R.string.user_height_dialog_title)
            .create()
        alertDialog.window?.setGravity(Gravity.CENTER)
        // The dialog is shown before getButton is called because its buttons exist only after
        // show. Listeners attached this way also replace the null handlers given to the builder,
        // so a tap does not dismiss the dialog automatically.
        alertDialog.show()

        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).apply {
            setText(R.string.all_done)
            setTextColor(accentColor.resolveColor())
            // The listener receives this fragment and the code 0; the neutral button passes 1.
            setOnClickListener(UserHeightDialogClickListener(this@UserHeightDialogFragment, 0))
        }
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).apply {
            setText(R.string.cancel)
            setTextColor(accentColor.resolveColor())
        }
        setupUnitToggleButton()
        updatePickers()
        return alertDialog
    }

    fun setupUnitToggleButton() {
        alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL).apply {
            // The neutral button shows the unit the user can switch to, not the one in use.
            val otherUnit = if (currentHeightUnit == HeightUnit.CM) HeightUnit.INCH else HeightUnit.CM
            setText(otherUnit.nameResId)
            setTextColor(accentColor.resolveColor())
            setOnClickListener(UserHeightDialogClickListener(this@UserHeightDialogFragment, 1))
        }
    }

    fun updatePickers() {
        binding.cmPicker.value = currentHeightInCm.value
        // Splits total inches into feet and a remainder. For 70 inches, 70 % 12 = 10, so feet =
        // (70 - 10) / 12 = 5 and inches = 10.
        binding.feetPicker.value = (currentHeightInInch.value - (currentHeightInInch.value % NUM_INCH_IN_FEET)) / NUM_INCH_IN_FEET
        binding.inchPicker.value = currentHeightInInch.value % NUM_INCH_IN_FEET

        // All three pickers are filled before this branch, so the hidden set already holds its
        // value when the unit changes; only the set for currentHeightUnit stays visible.
        if (currentHeightUnit == HeightUnit.CM) {
            binding.feetPicker.hide()
            binding.inchPicker.hide()
            binding.cmPicker.show()

            binding.cmPicker.setDefaultValue()
        } else {
            binding.cmPicker.hide()
            binding.feetPicker.show()
            binding.inchPicker.show()

            binding.feetPicker.setDefaultValue()
        }
    }

    fun getValueFromPickers(): Int {
        val feetValue = binding.feetPicker.inputValue.toInt()
        val inchesValue = binding.inchPicker.inputValue.toInt()
        // Reverses the split in updatePickers: 5 feet and 10 inches give 5 × 12 + 10 = 70 inches.
        // The cm picker is not read here.
        return (feetValue * NUM_INCH_IN_FEET) + inchesValue
    }

    companion object {
        const val DEFAULT_VALUE = 0
        private const val NUM_INCH_IN_FEET = 12
    }

    interface Listener
}
