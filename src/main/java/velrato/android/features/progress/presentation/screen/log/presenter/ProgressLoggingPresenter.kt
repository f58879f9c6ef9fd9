/*
 * onCreate stores the view and the date, then launches loadDefinition. loadDefinition sets the
 * shared definition, picks the starting value and chooses between a duration input, a bounded
 * increment picker or a free number input. onDateSelected only changes selectedDate. onSaveClicked
 * needs the loaded definition; it logs the entered value for selectedDate, sends an analytics
 * event only when logging succeeds, and then finishes the screen.
 */
package velrato.android.features.progress.presentation.screen.log.presenter

import kotlinx.coroutines.launch
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.sync.permissions.SyncPermissionInteractor
import velrato.android.common.presentation.base.Presenter
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.common.presentation.widget.picker.Increment
import velrato.android.features.progress.domain.model.bodymetric.BodyMetricUnitSystemConverter
import velrato.android.features.progress.domain.model.bodymetricdefinition.BodyMetricDefinition
import velrato.android.features.progress.presentation.screen.log.model.ProgressLoggingInteractor
import javax.inject.Inject

/**
 * Logs a value of one body metric type for a date (today unless the screen was opened for
 * another). The input starts at the value logged on that date, else at the latest one, else at the
 * type's default; values are entered in the user's unit system.
 */
class ProgressLoggingPresenter @Inject constructor() : Presenter() {

    interface View {
        fun getBodyMetricType(): String
        fun getSelectedDate(): Timestamp?
        fun setToolbarTitle(bodymetricName: String)
        fun enableIncrementPicker(currentValue: Float, unitName: String, increment: Increment, minValue: Float, maxValue: Float)
        fun showDurationInput(currentValue: Float)
        fun showSingleUnitInput(currentValue: Float, unitName: String)
        fun showSelectedDate(date: Timestamp)
        fun showDatePickerDialog(selectedDate: Timestamp)
        fun finishWithResult()
        fun hideFabButton()
        fun getInputValue(): Float
        fun handleBodyMetricType(bodyMetricType: String)
    }

    @Inject lateinit var interactor: ProgressLoggingInteractor
    @Inject lateinit var analyticsInteractor: AnalyticsInteractor
    @Inject lateinit var resourceRetriever: ResourceRetriever
    @Inject lateinit var syncPermissionInteractor: SyncPermissionInteractor
    @Inject lateinit var unitSystemConverter: BodyMetricUnitSystemConverter
    @Inject lateinit var userDetails: UserDetails

    lateinit var view: View
    /**
     * The starting value is looked up for this date once, when loadDefinition runs.
     */
    var selectedDate: Timestamp = Timestamp.today()
    /**
     * This stays null until loadDefinition finds the type, and onSaveClicked does nothing while it
     * is null.
     */
    var definition: BodyMetricDefinition? = null

    fun onCreate(view: View) {
        this.view = view
        selectedDate = view.getSelectedDate() ?: Timestamp.today()
        view.handleBodyMetricType(view.getBodyMetricType())
        // The view is set before the launch because loadDefinition reads the type from it.
        scope.launch { loadDefinition() }
    }

    fun onResume() {
        view.showSelectedDate(selectedDate)
    }

    suspend fun loadDefinition() {
        val type = view.getBodyMetricType()
        // For an unknown type nothing is shown and the definition stays null.
        val definition = interactor.findBodyMetricDefinition(type) ?: return
        this.definition = definition
        view.setToolbarTitle(definition.name)
        val userId = userDetails.getUserId()
        // The fallback is the type's latest metric, and only if it has a localId. With neither,
        // the type's default value is used without conversion.
        val metric = interactor.bodyMetricRepository.getBodyMetric(userId, selectedDate, type)
            ?: interactor.bodyMetricRepository.getBodyMetric(userId, type).takeIf { it.localId != null }
        val currentValue = metric?.let { unitSystemConverter.convertToUserUnitSystem(it, definition) } ?: definition.defaultValue
        val unitName = unitSystemConverter.getUserUnit(definition)
        val maxValue = definition.maxValue
        // The duration check comes first, so a duration type gets the duration input even when it
        // has a maxValue.
        when {
            definition.unitType == BodyMetricDefinition.UnitType.DURATION -> view.showDurationInput(currentValue)
            // For example, a maxValue of 300 with format "%.2f" gives a picker from 0 to 300 in
            // steps of 0.01.
            maxValue != null -> view.enableIncrementPicker(currentValue, unitName, incrementOf(definition), 0f, maxValue)
            else -> view.showSingleUnitInput(currentValue, unitName)
        }
    }

    fun onDateClicked() {
        view.showDatePickerDialog(selectedDate)
    }

    fun onDateSelected(date: Timestamp) {
        selectedDate = date
        view.showSelectedDate(date)
    }

    /** Stores the entered value for the selected date and closes; nothing is stored before the type is known. */
    fun onSaveClicked() {
        val definition = definition ?: return
        // The input is read when the button is clicked, before the coroutine starts, so later
        // edits don't change what is saved.
        val value = view.getInputValue()
        scope.launch {
            // The interactor reports whether the value was stored. Only a stored value is tracked.
            if (interactor.logBodyMetric(selectedDate, value, definition)) {
                val parameters = AnalyticsParameterBuilder(null)
                parameters.add(AnalyticsParameterEvent.CONTENT_NAME, definition.type)
                parameters.add(AnalyticsParameterEvent.SOURCE, "manual")
                analyticsInteractor.track(AnalyticsEvent.ACTION_ADD_BODY_METRIC_MEASUREMENT, parameters)
            }
            // The screen finishes whether or not logging succeeded.
            view.finishWithResult()
        }
    }

    companion object {
        /** The picker's step: the smallest step the type's format shows (0.1 for "%.1f", 1 for "%.0f"). */
        fun incrementOf(definition: BodyMetricDefinition): Increment {
            // Only a single precision digit directly before "f" matches. "%.2f" gives 2, while
            // "%d", "%f" or "%.10f" fall back to 1 decimal.
            val decimals = Regex("%\\.(\\d)f").find(definition.unit.format)?.groupValues?.get(1)?.toInt() ?: 1
            var step = 1f
            // The step is divided by ten once per decimal: 2 decimals give 1 → 0.1 → 0.01.
            repeat(decimals) { step /= 10f }
            return Increment.create(step)
        }
    }
}
