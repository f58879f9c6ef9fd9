/*
 * Lets the user enter a height either in centimetres or in feet and inches, with two chips
 * switching between the metric and imperial inputs. The fields heightCm and heightInches always
 * hold the same height in both units: each text watcher parses its field, clamps the value,
 * converts it to the other unit and rewrites its own field. The flag isTextUpdating stops those
 * programmatic rewrites from re-entering the watchers. The watchers are attached in onResume after
 * the fields are filled. Pressing done on the inches or centimetres field calls initializeViews,
 * which stores currentHeight in UserDetails and goes back.
 */
package velrato.android.virtuagym.presentation.screen.onboarding.height.view

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.unit.Height
import velrato.android.common.data.unit.HeightUnit
import velrato.android.common.domain.UserDetails
import velrato.android.common.extensions.doOnKeyboardDone
import velrato.android.common.extensions.doOnKeyboardNext
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.show
import velrato.android.common.presentation.keyboard.SoftKeyboardController
import velrato.android.common.presentation.screen.breadcrumbfragment.BreadCrumbFragment
import velrato.android.common.domain.conversion.LengthConverter
import velrato.android.virtuagym.data.injection.Injector
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.FragmentIntakeHeightBinding

import javax.inject.Inject

import kotlin.math.abs

class HeightIntakeFragment : BreadCrumbFragment() {
    lateinit var binding: FragmentIntakeHeightBinding

    /**
     * Created and attached in onResume, and replaced on every resume; they stay null until the
     * first resume.
     */
    var cmTextWatcher: CmTextChangeListener? = null
    var inchTextWatcher: InchTextChangeListener? = null
    var feetTextWatcher: FeetTextChangeListener? = null

    /**
     * Holds the height in the unit of the input being shown; updateCmInput and
     * updateImperialInputs rebuild it, and initializeViews saves it.
     */
    lateinit var currentHeight: Height
    var heightCm = 0
    var heightInches = 0
    /**
     * Shared by all three watchers, so a rewrite of any field is ignored by every one of them.
     */
    var isTextUpdating = false

    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var softKeyboardController: SoftKeyboardController

    override fun getAnalyticsScreen(): AnalyticsScreen {
        return AnalyticsScreen.INTAKE_HEIGHT
    }

    /**
     * Detaches the watchers before saving, so no text change after this point can alter the state
     * being stored.
     */
    override fun initializeViews() {
        binding.inchInput.removeTextChangedListener(inchTextWatcher)
        binding.feetInput.removeTextChangedListener(feetTextWatcher)
        binding.cmInput.removeTextChangedListener(cmTextWatcher)

        // This must run before setHeight, because afterwards the stored unit would already equal
        // currentHeight.unit and the flag would always be false.
        VelratoAppBase.getPrefs()
            .putBoolean("intake_height_unit_changed", currentHeight.unit != userDetails.getHeight().unit)

        userDetails.setHeight(currentHeight)
        userDetails.saveUserProfile()

        listener?.onBackClicked()
    }

    override fun setupPresenter() {}

    /**
     * Makes centimetres the saved unit and writes the value without triggering
     * CmTextChangeListener.
     */
    fun updateCmInput() {
        currentHeight = Height(heightCm, HeightUnit.CM)
        binding.cmInput.setTextOnTextWatcherInactive(heightCm.toString())
    }

    /**
     * Splits the total inches into two fields, for example 70 inches gives 5 feet and 10 inches.
     */
    fun updateImperialInputs() {
        currentHeight = Height(heightInches, HeightUnit.INCH)
        val feet: Int = currentHeight.value / 12
        val inches: Int = currentHeight.value % 12
        binding.inchInput.setTextOnTextWatcherInactive(inches.toString())
        binding.feetInput.setTextOnTextWatcherInactive(feet.toString())
    }

    // Replaces the text while the text watchers ignore the change.
    private fun TextView.setTextOnTextWatcherInactive(text: String) {
        // Editable.replace notifies text watchers synchronously, so the flag must be set first;
        // without it afterTextChanged would call the update methods again and recurse.
        isTextUpdating = true
        editableText.replace(0, editableText.length, text)
        isTextUpdating = false
    }

    fun focusAndShowKeyboard(text: AppCompatEditText) {
        text.requestFocus()
        // Selecting the whole text means the first key the user types replaces the old value
        // instead of being appended to it.
        text.selectAll()
        softKeyboardController.showKeyboard(text)
    }

    fun showImperialInput() {
        // Fills the fields from heightInches before the container is shown, so the converted value
        // of the metric entry appears.
        updateImperialInputs()
        binding.imperialInputContainer.show()
        binding.metricInputContainer.hide()
        binding.imperialChip.applySelectedStyle()
        binding.metricChip.applyDefaultStyle()
        focusAndShowKeyboard(binding.feetInput)
    }

    fun showMetricInput() {
        updateCmInput()
        binding.metricInputContainer.show()
        binding.imperialInputContainer.hide()
        binding.metricChip.applySelectedStyle()
        binding.imperialChip.applyDefaultStyle()
        focusAndShowKeyboard(binding.cmInput)
    }

    /**
     * Restores the input that matches the saved unit, then attaches fresh watchers; this comes
     * after the fields are filled, so the initial text does not go through the parsing path.
     */
    override fun onResume() {
        super.onResume()
        if (currentHeight.unit == HeightUnit.INCH) {
            showImperialInput()
            updateImperialInputs()
        } else {
            showMetricInput()
            updateCmInput()
        }

        if (currentHeight.unit == HeightUnit.CM) {
            focusAndShowKeyboard(binding.cmInput)
        } else {
            focusAndShowKeyboard(binding.feetInput)
        }
        // Removes the previous instance first, so that resuming again never leaves two watchers of
        // the same kind on one field.
        cmTextWatcher?.let {
            binding.cmInput.removeTextChangedListener(it)
        }

        cmTextWatcher = CmTextChangeListener(this)
        binding.cmInput.addTextChangedListener(cmTextWatcher)

        inchTextWatcher?.let {
            binding.inchInput.removeTextChangedListener(it)
        }
        inchTextWatcher = InchTextChangeListener(this)
        binding.inchInput.addTextChangedListener(inchTextWatcher)

        feetTextWatcher?.let {
            binding.feetInput.removeTextChangedListener(it)
        }
        feetTextWatcher = FeetTextChangeListener(this)
        binding.feetInput.addTextChangedListener(feetTextWatcher)

        analyticsInteractor.logScreenView(AnalyticsScreen.INTAKE_HEIGHT)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Injection must happen before userDetails is read below.
        Injector.getFragmentComponent(this).inject(this)
        setTitle(R.string.intake_headline_height)

        binding = FragmentIntakeHeightBinding.inflate(LayoutInflater.from(context))
        setContentView(binding.root)

        binding.imperialChip.setChipText(resources.getString(R.string.imperial))
        binding.metricChip.setChipText(resources.getString(R.string.metric))

        // Seeds both unit values from the profile, so switching chips right away already shows a
        // converted height.
        currentHeight = userDetails.getHeight()
        heightCm = userDetails.heightInCm
        heightInches = userDetails.heightInInchOld

        // Each chip gets the same listener type, told apart only by the integer passed: 0 for the
        // imperial chip and 1 for the metric chip.
        binding.imperialChip.setOnClickListener(HeightIntakeClickListener(this, 0))
        binding.metricChip.setOnClickListener(HeightIntakeClickListener(this, 1))

        // The feet field moves on to the inches field, and only the inches and centimetres fields
        // save.
        binding.feetInput.doOnKeyboardNext {
            focusAndShowKeyboard(binding.inchInput)
        }
        binding.inchInput.doOnKeyboardDone {
            initializeViews()
        }
        binding.cmInput.doOnKeyboardDone {
            initializeViews()
        }
    }

    /**
     * Converts typed centimetres to inches by dividing and truncating; if CM_PER_INCH is 2.54,
     * then 180 cm gives 70.86, stored as 70 inches.
     */
    class CmTextChangeListener(private val fragment: HeightIntakeFragment) : TextWatcher {
        override fun afterTextChanged(editable: Editable?) {
            if (fragment.isTextUpdating || editable == null) return
            // An empty or non-numeric field throws NumberFormatException, which is swallowed, so
            // the last valid height is kept.
            try {
                fragment.heightCm = editable.toString().toInt()
                // Values above 250 are clamped, and updateCmInput then rewrites the field, so
                // typing 300 shows 250.
                if (fragment.heightCm > 250) {
                    fragment.heightCm = 250
                }
                fragment.heightInches = (abs(fragment.heightCm.toFloat()) * 1 / LengthConverter.CM_PER_INCH)
                    .toInt()
                fragment.updateCmInput()
            } catch (exception: NumberFormatException) {
            }
        }

        override fun beforeTextChanged(
            s: CharSequence?,
            start: Int,
            count: Int,
            after: Int,
        ) {
        }

        override fun onTextChanged(
            s: CharSequence?,
            start: Int,
            before: Int,
            count: Int,
        ) {
        }
    }

    /**
     * Combines both imperial fields into total inches: feet times 12 plus inches. If the feet
     * field is empty, parsing fails and nothing changes.
     */
    class InchTextChangeListener(private val fragment: HeightIntakeFragment) : TextWatcher {
        override fun afterTextChanged(editable: Editable?) {
            if (fragment.isTextUpdating || editable == null) return
            try {
                fragment.heightInches = fragment.binding.feetInput.editableText.toString().toInt() * 12 +
                    editable.toString()
                        .toInt()
                // 95 inches is 7 feet 11 inches. updateImperialInputs then normalizes the fields,
                // so 5 feet and 14 inches is shown as 6 feet 2 inches.
                if (fragment.heightInches > 95) {
                    fragment.heightInches = 95
                }
                // The centimetre value is truncated to a whole number, so switching to metric
                // shows the rounded-down conversion.
                fragment.heightCm = LengthConverter.inchToCm(fragment.heightInches.toFloat())
                    .toInt()
                fragment.updateImperialInputs()
            } catch (exception: NumberFormatException) {
            }
        }

        override fun beforeTextChanged(
            s: CharSequence?,
            start: Int,
            count: Int,
            after: Int,
        ) {
        }

        override fun onTextChanged(
            s: CharSequence?,
            start: Int,
            before: Int,
            count: Int,
        ) {
        }
    }

    /**
     * Mirrors InchTextChangeListener but is triggered from the feet field. An empty inches field
     * blocks the update, because its parse throws.
     */
    class FeetTextChangeListener(private val fragment: HeightIntakeFragment) : TextWatcher {
        override fun afterTextChanged(editable: Editable?) {
            if (fragment.isTextUpdating || editable == null) return
            try {
                fragment.heightInches = fragment.binding.inchInput.editableText.toString().toInt() +
                    editable.toString().toInt() * 12
                // This clamp has the same 95-inch limit as the inches watcher, so both fields
                // accept the same range.
                if (fragment.heightInches > 95) {
                    fragment.heightInches = 95
                }
                fragment.heightCm = LengthConverter.inchToCm(fragment.heightInches.toFloat())
                    .toInt()
                fragment.updateImperialInputs()
            } catch (exception: NumberFormatException) {
            }
        }

        override fun beforeTextChanged(
            s: CharSequence?,
            start: Int,
            count: Int,
            after: Int,
        ) {
        }

        override fun onTextChanged(
            s: CharSequence?,
            start: Int,
            before: Int,
            count: Int,
        ) {
        }
    }
}
