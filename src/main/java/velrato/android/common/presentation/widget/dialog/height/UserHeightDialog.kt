/*
 * Dialog for entering the user's height either in centimetres or in feet and inches. setUpViews
 * fills all three fields from the stored height and picks the unit from the user's metric setting.
 * The visible inputs then switch whenever the unit spinner changes. It also tints the fields and
 * forces the soft keyboard open, then hides it again on dismiss or cancel. binding is assigned in
 * createContentView and must exist before setUpViews runs.
 */
package velrato.android.common.presentation.widget.dialog.height

import android.content.Context
import android.graphics.PorterDuff
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.EditText
import android.widget.RelativeLayout
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.features.common.R
import velrato.android.features.common.databinding.DialogHeightBinding

class UserHeightDialog(context: Context) : OkCancelDialog(context) {

    lateinit var binding: DialogHeightBinding

    override val layoutId: Int
        get() = R.layout.dialog_height

    public override fun createContentView(parent: RelativeLayout?): View {
        val binding = DialogHeightBinding.inflate(layoutInflater)
        this.binding = binding

        return binding.root
    }

    public override fun setUpViews() {
        UserDetails()
        val heightInInches = UserDetails.getHeightInInches()
        val heightInCm = UserDetails.getHeightInCm()
        // Splits the total inches into feet and leftover inches; for example, 70 inches gives
        // inches = 10 and feet = (70 - 10) / 12 = 5.
        val inches = heightInInches % 12
        val feet = (heightInInches - inches) / 12

        binding.heightCm.setText(heightInCm.toString())
        binding.heightFeet.setText(feet.toString())
        binding.heightInches.setText(inches.toString())

        UserDetails()
        val isMetricUnits = UserDetails.usesMetricUnits()

        // Spinner position 0 means centimetres and 1 means feet and inches, matching the mapping
        // in the listener below.
        if (isMetricUnits) {
            binding.unitSpinner.setSelection(0)
            showCentimeterInput()
        } else {
            binding.unitSpinner.setSelection(1)
            showFeetAndInchesInputs()
        }

        binding.unitSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
                if (position == 0) {
                    showCentimeterInput()
                } else {
                    showFeetAndInchesInputs()
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        binding.heightCm.tintEditText()
        binding.heightFeet.tintEditText()
        binding.heightInches.tintEditText()

        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)

        val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)

        // Both dismiss and cancel hide the keyboard, since it was forced open above.
        setOnDismissListener { hideKeyboard() }
        setOnCancelListener { hideKeyboard() }
    }

    /**
     * Declared on a nullable EditText, so a null view, or a view without a background, is left
     * untouched.
     */
    fun EditText?.tintEditText() {
        if (this?.background != null) {
            this.background.setColorFilter(accentColor.resolveColor(), PorterDuff.Mode.SRC_ATOP)
        }
    }

    fun hideKeyboard() {
        val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        val focusedView = currentFocus

        // Hiding by window token needs a focused EditText that is attached to a window; otherwise
        // the window's soft input mode is set to always hidden instead.
        if (focusedView != null && focusedView.windowToken != null &&
            EditText::class.java.isAssignableFrom(focusedView.javaClass)
        ) {
            inputMethodManager.hideSoftInputFromWindow(focusedView.windowToken, 0)
        } else {
            window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        }
    }

    /**
     * Only one unit's inputs are visible at a time, and the hidden ones use GONE so they take no
     * layout space.
     */
    fun showFeetAndInchesInputs() {
        binding.heightFeet.visibility = View.VISIBLE
        binding.heightInches.visibility = View.VISIBLE
        binding.heightCm.visibility = View.GONE
    }

    fun showCentimeterInput() {
        binding.heightFeet.visibility = View.GONE
        binding.heightInches.visibility = View.GONE
        binding.heightCm.visibility = View.VISIBLE
    }
}
