/*
 * Lets the user enter a body weight in kilograms or pounds during onboarding, then stores it.
 * onViewCreated injects dependencies, loads the stored weight and unit, and wires up the unit
 * chips and the keyboard-done action. onResume attaches a text watcher that keeps currentWeight in
 * step with the input and caps it at 799.9. The unit chips call switchToKg or switchToLbs, which
 * convert currentWeight and rewrite the text. Pressing done runs initializeViews, which saves the
 * weight if it differs from the stored one and then hands control back through the listener.
 */
package velrato.android.virtuagym.presentation.screen.onboarding.weight.view

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View

import androidx.lifecycle.coroutineScope

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.unit.Weight
import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.conversion.WeightConverter
import velrato.android.common.extensions.doOnKeyboardDone
import velrato.android.common.presentation.keyboard.SoftKeyboardController
import velrato.android.common.presentation.screen.breadcrumbfragment.BreadCrumbFragment
import velrato.android.features.progress.domain.model.bodymetric.BodyMetricWeightInteractor
import velrato.android.virtuagym.data.injection.Injector
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.FragmentIntakeWeightBinding

import javax.inject.Inject

import kotlinx.coroutines.launch

class WeightIntakeFragment : BreadCrumbFragment() {

    @Inject
    lateinit var bodyMetricWeightInteractor: BodyMetricWeightInteractor

    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor

    private lateinit var binding: FragmentIntakeWeightBinding

    /**
     * Kept so that onResume and initializeViews can detach this same watcher instance; it stays
     * null until the first onResume.
     */
    private var textWatcher: TextWatcher? = null

    /**
     * Set around programmatic text rewrites so the watcher ignores the change it causes itself.
     */
    private var isUpdatingText = false
    private lateinit var currentWeightUnit: WeightUnit
    /**
     * Weight in currentWeightUnit, updated both from parsed input and from unit conversion.
     */
    private var currentWeight = 0f

    override fun getAnalyticsScreen(): AnalyticsScreen {
        return AnalyticsScreen.INTAKE_WEIGHT
    }

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var softKeyboardController: SoftKeyboardController

    override fun setupPresenter() {
    }

    override fun initializeViews() {
        // Detaching the watcher first stops it from reacting to further input once the weight is
        // committed.
        binding.weightInput.removeTextChangedListener(textWatcher)
        softKeyboardController.hideKeyboard(binding.weightInput.windowToken)

        // Use at least 20 kg or lbs as the weight
        var userWeight = currentWeight.coerceAtLeast(20f)
        // Construct the Weight object with the current value and unit
        val weight = Weight(userWeight, currentWeightUnit)

        // Compared against the stored unit before saving, so the flag records whether the user
        // changed unit on this screen.
        val unitHasChanged = currentWeightUnit != userDetails.getUserWeight().unit
        VelratoAppBase.prefs.putBoolean("intake_weight_unit_changed", unitHasChanged)

        // The save runs in a coroutine, so onBackClicked below is called without waiting for it;
        // the comparison uses the floored value, so an entry of 12 is compared as 20.
        lifecycle.coroutineScope.launch {
            // Only update the stored weight if it has changed
            if (userDetails.getUserWeight() != weight) {
                userDetails.setWeight(weight)
                bodyMetricWeightInteractor.saveWeight(weight)
            }
        }

        listener?.onBackClicked()
    }

    fun switchToKg() {
        // Converts only when leaving pounds, but the label and chip styles below are always
        // refreshed, which lets onViewCreated call this just to style the screen.
        if (currentWeightUnit == WeightUnit.LBS) {
            currentWeightUnit = WeightUnit.KG
            currentWeight = WeightConverter.lbsToKg(currentWeight)
            // This setText is not guarded by isUpdatingText, so an attached watcher re-parses the
            // converted text into currentWeight.
            binding.weightInput.setText(currentWeight.toString())
            binding.weightInput.selectAll()
        }

        binding.weightUnitInput.text = resources.getString(R.string.kilogram_suffix)

        binding.lbsChip.applyDefaultStyle()
        binding.kgChip.applySelectedStyle()
    }

    fun switchToLbs() {
        if (currentWeightUnit == WeightUnit.KG) {
            currentWeightUnit = WeightUnit.LBS
            // Mirrors switchToKg in reverse; once the text is set, the watcher caps any converted
            // value above 799.9.
            currentWeight = WeightConverter.kgToLbs(currentWeight)
            binding.weightInput.setText(currentWeight.toString())
            binding.weightInput.selectAll()
        }

        binding.weightUnitInput.text = resources.getString(R.string.pounds_suffix)

        binding.lbsChip.applySelectedStyle()
        binding.kgChip.applyDefaultStyle()
    }

    override fun onResume() {
        super.onResume()
        binding.weightInput.requestFocus()
        binding.weightInput.selectAll()
        softKeyboardController.showKeyboard(binding.weightInput)

        // Removing the previous watcher keeps repeated resumes from stacking duplicate watchers.
        textWatcher?.let { binding.weightInput.removeTextChangedListener(it) }

        textWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                if (isUpdatingText || s == null) {
                    return
                }

                try {
                    // Unparsable text, such as an empty field, throws and leaves currentWeight
                    // unchanged.
                    currentWeight = s.toString().toFloat()
                    val maxValue = 799.9f

                    // For example, typing 950 sets currentWeight to 950; the text is then replaced
                    // with 799.9 and currentWeight follows.
                    if (currentWeight > maxValue) {
                        // Directly manipulate text without triggering another afterTextChanged callback
                        val formattedText = maxValue.toString()
                        isUpdatingText = true
                        binding.weightInput.text?.replace(0, s.length, formattedText)
                        isUpdatingText = false
                        currentWeight = maxValue
                    }
                } catch (e: NumberFormatException) {
                    // Just keep the old value
                }
            }
        }
        binding.weightInput.addTextChangedListener(textWatcher)

        analyticsInteractor.trackScreen(AnalyticsScreen.INTAKE_WEIGHT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Injection must happen before the userDetails reads below.
        Injector.getFragmentComponent(this).inject(this)

        setTitle(R.string.your_weight)
        binding = FragmentIntakeWeightBinding.inflate(LayoutInflater.from(context))
        setContentView(binding.root)
        binding.lbsChip.setChipText(resources.getString(R.string.pounds_suffix))
        binding.kgChip.setChipText(resources.getString(R.string.kilogram_suffix))
        currentWeightUnit = userDetails.getUserWeight().unit
        currentWeight = userDetails.getUserWeight().value
        // The unit already equals the stored one here, so these calls only set the suffix and chip
        // styles without converting.
        if (currentWeightUnit == WeightUnit.LBS) {
            switchToLbs()
        } else {
            switchToKg()
        }

        val formattedWeight = currentWeight.toString()
        isUpdatingText = true
        binding.weightInput.text?.replace(0, binding.weightInput.length(), formattedWeight)
        isUpdatingText = false

        // In UnitButtonClickListener, mode 1 maps to kilograms and mode 0 maps to pounds.
        binding.kgChip.setOnClickListener(UnitButtonClickListener(this, 1))
        binding.lbsChip.setOnClickListener(UnitButtonClickListener(this, 0))

        // Pressing done on the keyboard commits the weight and leaves the screen.
        binding.weightInput.doOnKeyboardDone {
            initializeViews()
        }
    }

    companion object
}
