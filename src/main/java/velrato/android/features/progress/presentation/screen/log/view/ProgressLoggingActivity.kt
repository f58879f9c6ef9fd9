/*
 * Shows a screen for logging one body metric value, driven by ProgressLoggingPresenter through the
 * View callbacks. onCreate inflates the layout, injects dependencies, attaches the two
 * ButtonClickListener instances and only then hands itself to the presenter. The presenter reads
 * the metric type and initial date from intent extras and calls one of the show or enable methods
 * to reveal an input widget. getInputValue reads back whichever widget is visible, and
 * finishWithResult returns the metric type to the caller.
 */
package velrato.android.features.progress.presentation.screen.log.view

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import androidx.core.view.isVisible
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.isFoodTrackerDarkMode
import velrato.android.common.extensions.setThrottledClickListener
import velrato.android.common.extensions.show
import velrato.android.common.extensions.viewBinding
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.common.presentation.widget.dialog.date.DatePickerDialog
import velrato.android.common.presentation.widget.picker.Increment
import velrato.android.common.presentation.widget.picker.formatter.IncrementFormatter
import velrato.android.common.presentation.widget.picker.formatter.NegativeIncrementFormatter
import velrato.android.features.progress.injection.InjectorProgress
import velrato.android.features.progress.presentation.screen.log.presenter.ProgressLoggingPresenter
import velrato.androd.features.progress.databinding.ActivityProgressLoggingBinding
import javax.inject.Inject

@Suppress("TooManyFunctions")
open class ProgressLoggingActivity : BaseActivity(), ProgressLoggingPresenter.View {

    @Inject
    lateinit var presenter: ProgressLoggingPresenter

    @Inject
    lateinit var dateFormatter: DateFormatter

    @Inject
    lateinit var dialogFactory: DialogFactory

    @Inject
    lateinit var clubFeatures: ClubFeatures

    private val binding by viewBinding(ActivityProgressLoggingBinding::inflate)

    /**
     * Nullable and read once on first access; getBodyMetricType reads the same extra again and
     * substitutes an empty string when it is absent.
     */
    private val metricType by lazy {
        intent.getStringExtra(EXTRA_METRIC_TYPE)
    }

    override fun getBodyMetricType(): String {
        return intent.getStringExtra(EXTRA_METRIC_TYPE) ?: ""
    }

    /**
     * The cast to a nullable type yields null when the extra was never supplied.
     */
    override fun getSelectedDate(): Timestamp? {
        return intent.getSerializableExtra(EXTRA_SELECTED_TIMESTAMP) as Timestamp?
    }

    override fun setToolbarTitle(bodymetricName: String) {
        binding.toolbar.title = resources.getString(R.string.progress_logging_title, bodymetricName)
    }

    override fun enableIncrementPicker(
        currentValue: Float,
        unitName: String,
        increment: Increment,
        minValue: Float,
        maxValue: Float
    ) {
        binding.numberPicker.show()
        binding.numberPickerUnit.show()

        binding.numberPickerUnit.text = unitName

        binding.numberPicker.setIncrement(increment)

        // With a negative minimum the picker range is shifted to start at zero. For example, min
        // -10, max 10 and current 2.5 become a range of 0 to 20 with value 12.5.
        if (minValue < 0) {
            binding.numberPicker.setFormatter(NegativeIncrementFormatter(increment, minValue))
            binding.numberPicker.minValue = 0
            binding.numberPicker.setIncrementMaxValue(maxValue - minValue)
            binding.numberPicker.setValue(currentValue - minValue)
        } else {
            binding.numberPicker.setFormatter(IncrementFormatter(increment))
            binding.numberPicker.setIncrementMinValue(minValue)
            binding.numberPicker.setIncrementMaxValue(maxValue)
            binding.numberPicker.setValue(currentValue)
        }

        // Runs after the formatter, range and value are set, so it sees the final configuration.
        binding.numberPicker.updateScrollIncrement()

        // The banner gets a click handler only when the feature is enabled; otherwise the
        // learn-more text is hidden.
        if (clubFeatures.isNeoHealthBuyEnabled()) {
            binding.neoHealthBanner.setThrottledClickListener {
                onNeoHealthBannerClicked()
            }
        } else {
            binding.learnMoreText.hide()
        }
    }

    override fun showDurationInput(currentValue: Float) {
        binding.durationInput.show()
        binding.durationInput.value = currentValue
    }

    override fun showSingleUnitInput(currentValue: Float, unitName: String) {
        binding.singleUnitInput.show()
        binding.input.setText(currentValue.toString())
        binding.inputUnit.text = unitName
    }

    override fun showSelectedDate(date: Timestamp) {
        val formattedDate = dateFormatter.getFormattedDate(this, date, null)
        binding.actionButton.text = formattedDate
        binding.actionButton.show()
    }

    override fun showDatePickerDialog(selectedDate: Timestamp) {
        val datePickerDialog = dialogFactory.createDatePickerDialog().apply {
            listener = object : OkCancelDialog.Listener {
                override fun onOkClicked(dialog: Dialog?) {
                    // The dialog is cast back to DatePickerDialog and its Calendar is turned into
                    // epoch milliseconds for the presenter.
                    val timestamp = Timestamp.Factory.fromMillis((dialog as DatePickerDialog).getSelectedCalendar().time.time)
                    presenter.onDateSelected(timestamp)
                    dialog.dismiss()
                }

                override fun onCancelClicked(dialog: Dialog?) {
                    dialog?.cancel()
                }
            }
            setDate(selectedDate.toCalendar())
            // Caps selection at the current moment, so future dates cannot be picked.
            maxDate = Timestamp.Factory.now()
        }
        datePickerDialog.show()
    }

    override fun finishWithResult() {
        // putExtra writes into the launching intent and returns it, so the result carries that
        // intent's extras plus the metric type, which may be null.
        val data = intent.putExtra(EXTRA_METRIC_TYPE, metricType)
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    override fun hideFabButton() {
        binding.fabButton.hide()
    }

    override fun getInputValue(): Float {
        // Checks run in order: the picker, then the duration input, then the text field.
        // Non-numeric or empty text makes toFloat throw NumberFormatException.
        return when {
            binding.numberPicker.isVisible -> binding.numberPicker.inputValue
            binding.durationInput.isVisible -> binding.durationInput.value
            else -> binding.input.text.toString().toFloat()
        }
    }

    override fun handleBodyMetricType(bodyMetricType: String) {
        // No-op by default
    }

    /**
     * The base version throws, so a subclass has to override it whenever the banner can receive a
     * click.
     */
    open fun onNeoHealthBannerClicked() {
        throw Exception("Create an Activity in your app that overrides this method")
    }

    /**
     * Open so a subclass can supply its own component; onCreate calls it before the presenter or
     * any injected field is used.
     */
    open fun injectDependencies() {
        InjectorProgress.getComponent(this).inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        injectDependencies()
        setSupportActionBar(binding.toolbar)
        displayCancel(binding.toolbar, isFoodTrackerDarkMode())
        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_REGULAR_NAV)

        // The floating button triggers the date flow and the action button triggers saving,
        // through ButtonClickListener.
        binding.fabButton.setOnClickListener(ButtonClickListener(this, FAMILY_CLICK_DATE))
        binding.actionButton.setOnClickListener(ButtonClickListener(this, FAMILY_CLICK_SAVE))
        // Called last, so listeners and injected fields are ready before the presenter starts
        // calling back.
        presenter.onCreate(this)
    }

    override fun onResume() {
        super.onResume()
        presenter.onResume()
    }

    companion object {

        /**
         * Extra keys shared with callers; the result intent reuses EXTRA_METRIC_TYPE.
         */
        const val EXTRA_METRIC_TYPE = "extra_metric_type"
        const val EXTRA_SELECTED_TIMESTAMP = "extra_selected_date"
        /**
         * Action codes passed to ButtonClickListener.
         */
        const val FAMILY_CLICK_DATE = 0
        const val FAMILY_CLICK_SAVE = 1
    }

}
