/*
 * A custom editor view for a cardio activity's duration, distance, speed and calories, along with
 * a tappable rest-duration row. setData fills the fields from an ActivityEditableData and stores
 * the Listener, and it must run before any field loses focus or the rest row is tapped. The hours,
 * minutes and seconds are kept as ints; when one of their fields loses focus, its text is parsed,
 * the total is normalized by updateDuration and the result goes to onDurationChanged. When
 * distance, speed or calories lose focus, their parsed value goes straight to the listener.
 * finishEditing clears every focus so that these commits run.
 */
package velrato.android.virtuagym.presentation.screen.activity.editor.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View.OnFocusChangeListener
import android.widget.LinearLayout
import androidx.lifecycle.Lifecycle
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.extensions.show
import velrato.android.common.presentation.keyboard.SoftKeyboardController
import velrato.android.ui.activity.presentation.screen.activity.editor_strength.view.AdjustResizeKeyboardScrollViewHelper
import velrato.android.virtuagym.data.injection.Injector
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.CardioEditorViewBinding
import javax.inject.Inject
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Only the (Context, AttributeSet) constructor exists, so the view is built by layout inflation.
 */
class CardioEditorView : LinearLayout {
    @Inject lateinit var softKeyboardController: SoftKeyboardController
    @Inject lateinit var keyboardHelper: AdjustResizeKeyboardScrollViewHelper

    /**
     * Callbacks fire only when a field loses focus with text that parses, except onRestClicked,
     * which fires on a tap of the rest row.
     */
    interface Listener {
        fun onDistanceChanged(newValue: Float)
        fun onSpeedChanged(newValue: Float)
        fun onDurationChanged(duration: Duration)
        fun onCaloriesChanged(caloriesBurned: Int)

        fun onRestClicked()
    }

    @Inject lateinit var lifecycle: Lifecycle

    private lateinit var data: ActivityEditableData

    /**
     * The duration being edited, held apart from the text fields; the fields show new values only
     * after setData or refreshNumberPicker.
     */
    private var hours: Int = 0
    private var minutes: Int = 0
    private var seconds: Int = 0

    /**
     * Set only by setData; a focus loss or rest tap before that throws because the property is
     * still uninitialized.
     */
    private lateinit var listener: Listener

    /**
     * Inflates and attaches the layout to this view on first access, which happens in the
     * constructor; unsynchronized lazy is enough for a view used on the main thread.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        CardioEditorViewBinding.inflate(LayoutInflater.from(context), this, true)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        // Injection runs first so softKeyboardController is set before any focus method can run.
        Injector.viewComponent(this).inject(this)

        // Each text field commits its value when it loses focus, so editing is saved on blur
        // rather than on each keystroke.
        binding.distanceInputText.onFocusChangeListener = OnFocusChangeListener { view, hasFocus ->
            onDistanceFocusChanged(hasFocus)
        }

        binding.speedInputText.onFocusChangeListener = OnFocusChangeListener { view, hasFocus ->
            onSpeedFocusChanged(hasFocus)
        }

        binding.caloriesInputText.onFocusChangeListener = OnFocusChangeListener { view, hasFocus ->
            onCaloriesFocusChanged(hasFocus)
        }
        // Tapping a field's background area focuses that field, so the whole row acts as the touch
        // target.
        binding.hoursBackground.setOnClickListener { focusHours() }
        binding.minutesBackground.setOnClickListener { focusMinutes() }
        binding.secondsBackground.setOnClickListener { focusSeconds() }
        binding.distanceInputBackground.setOnClickListener { focusDistance() }
        binding.speedInputBackground.setOnClickListener { focusSpeed() }
        binding.caloriesInputBackground.setOnClickListener { focusCalories() }
        // Tapping the rest-duration row asks for the rest time, not a field focus.
        binding.restDurationBackground.setOnClickListener { listener.onRestClicked() }
        binding.hoursText.onFocusChangeListener = OnFocusChangeListener { v, hasFocus ->
            onHoursFocusChanged(hasFocus)
        }
        binding.minutesText.onFocusChangeListener = OnFocusChangeListener { v, hasFocus ->
            onMinutesFocusChanged(hasFocus)
        }
        binding.secondsText.onFocusChangeListener = OnFocusChangeListener { v, hasFocus ->
            onSecondsFocusChanged(hasFocus)
        }
    }

    /**
     * Clearing focus fires each field's focus listener with hasFocus false, which parses and
     * reports any pending edit.
     */
    fun finishEditing() {
        binding.hoursText.clearFocus()
        binding.minutesText.clearFocus()
        binding.secondsText.clearFocus()

        binding.distanceInputText.clearFocus()
        binding.speedInputText.clearFocus()
        binding.caloriesInputText.clearFocus()
    }

    fun focusDistance() {
        // Posting defers the focus request until the current event on the view's queue has been
        // handled.
        binding.distanceInputText.post {
            binding.distanceInputText.requestFocus()
            // Selecting all lets the next typed digits replace the old value.
            binding.distanceInputText.selectAll()
            softKeyboardController.showKeyboard(binding.distanceInputText)
        }
    }

    private fun focusCalories() {
        binding.caloriesInputText.post {
            binding.caloriesInputText.requestFocus()
            binding.caloriesInputText.selectAll()
            softKeyboardController.showKeyboard(binding.caloriesInputText)
        }
    }

    fun focusSpeed() {
        binding.speedInputText.post {
            binding.speedInputText.requestFocus()
            binding.speedInputText.selectAll()
            softKeyboardController.showKeyboard(binding.speedInputText)
        }
    }

    fun focusHours() {
        binding.hoursText.post {
            binding.hoursText.requestFocus()
            binding.hoursText.selectAll()
            softKeyboardController.showKeyboard(binding.hoursText)
        }
    }

    fun focusMinutes() {
        binding.minutesText.post {
            binding.minutesText.requestFocus()
            binding.minutesText.selectAll()
            softKeyboardController.showKeyboard(binding.minutesText)
        }
    }

    private fun focusSeconds() {
        binding.secondsText.post {
            binding.secondsText.requestFocus()
            binding.secondsText.selectAll()
            softKeyboardController.showKeyboard(binding.secondsText)
        }
    }

    fun showSpeedInput() {
        show(binding.speedLabel)
        show(binding.speedInputText)
        show(binding.speedInputBackground)
        show(binding.speedInputLabel)
    }

    fun showDistanceInput() {
        show(binding.distanceLabel)
        show(binding.distanceInputText)
        show(binding.distanceInputBackground)
        show(binding.distanceInputLabel)
    }

    fun showCaloriesInput() {
        show(binding.caloriesLabel)
        show(binding.caloriesInputText)
        show(binding.caloriesInputBackground)
        show(binding.caloriesInputLabel)
    }

    /** Distance and speed are shown for cardio that tracks a distance. */
    fun onShowCardioAdditionalData() {
        showDistanceInput()
        showSpeedInput()
    }

    fun showCardioPicker() {
        showCaloriesInput()
    }

    /** Puts the duration being edited back into the hour, minute and second fields. */
    fun refreshNumberPicker() {
        // setTextKeepState writes the text without resetting the field's current selection.
        binding.hoursText.setTextKeepState(hours.toString())
        binding.minutesText.setTextKeepState(minutes.toString())
        binding.secondsText.setTextKeepState(seconds.toString())
    }

    // Keeps the duration at one second or more, carries overflowing seconds and minutes
    // into the next unit and caps the hours at 23.
    fun updateDuration() {
        if (hours == 0 && minutes == 0 && seconds == 0) {
            seconds = 1
        }

        // Example: 0h 5m 75s becomes 0h 6m 15s. At 23h 59m, an overflow of seconds pins them at 59
        // instead of rolling over.
        if (seconds > 59) {
            minutes++

            if (hours == 23 && minutes > 59) {
                seconds = 59
            } else {
                seconds -= 60
            }
        }

        // Example: 23h 59m 70s has its minutes raised to 60 with seconds set to 59; the hours then
        // reach 24, so minutes become 59 and the cap gives 23h 59m 59s.
        if (minutes > 59) {
            hours++

            if (hours > 23) {
                minutes = 59
            } else {
                minutes -= 60
            }
        }

        if (hours > 23) hours = 23

        listener.onDurationChanged(Duration(hours, minutes, seconds, 0))
    }

    /**
     * Delay used by the select* helpers before they focus a field.
     */
    private val delayMillis = 200L

    // Focuses the input after a short delay.
    fun CoroutineScope.selectHours() {
        // The job runs in the caller's scope, so cancelling that scope during the delay skips the
        // focus.
        launch {
            delay(delayMillis)
            focusHours()
        }
    }

    fun CoroutineScope.selectMinutes() {
        launch {
            delay(delayMillis)
            focusMinutes()
        }
    }

    fun CoroutineScope.selectDistance() {
        launch {
            delay(delayMillis)
            focusDistance()
        }
    }

    fun CoroutineScope.selectSpeed() {
        launch {
            delay(delayMillis)
            focusSpeed()
        }
    }

    /**
     * Stores the data and listener, clamps the duration into the fields and fills the rest,
     * distance, speed and calories views.
     */
    fun setData(data: ActivityEditableData, listener: Listener) {
        this.data = data
        this.listener = listener

        // Each unit is clamped on its own with no carry, so 0h 75m 0s loads as 0h 59m 0s.
        seconds = min(data.duration.seconds, 59)
        minutes = min(data.duration.minutes, 59)
        hours = min(data.duration.hours, 23)

        binding.secondsText.setTextKeepState(seconds.toString())
        binding.minutesText.setTextKeepState(minutes.toString())
        binding.hoursText.setTextKeepState(hours.toString())

        // The rest period is formatted into a string resource rather than shown as a raw number.
        binding.restDuration.text = resources.getString(R.string.editor_time_between, data.restPeriodAfterExercise)

        // The unit labels come from each value's unit, so the fields show the stored unit.
        binding.distanceInputLabel.setText(data.distance.unit.nameResId)
        binding.distanceInputText.setText(data.distance.value.toString())

        binding.speedInputLabel.setText(data.speed.unit.nameResId)
        binding.speedInputText.setText(data.speed.value.toString())

        // With no kcal value, the field shows 0.
        binding.caloriesInputText.setText(data.kcal?.value?.toString() ?: "0")
    }

    fun onHoursFocusChanged(hasFocus: Boolean) {
        if (!hasFocus) {
            // On blur, the typed hours replace the stored ones and the whole duration is
            // normalized and reported.
            try {
                hours = binding.hoursText.text.toString().toInt()
                updateDuration()
            } catch (ex: NumberFormatException) {
                // Text that is not an integer resets hours to 0 without reporting a duration
                // change.
                hours = 0
                binding.hoursText.setText("0")
            }
        }
    }

    fun onSecondsFocusChanged(hasFocus: Boolean) {
        if (!hasFocus) {
            try {
                // Same flow as hours: a valid number triggers normalization, for example 90
                // seconds carries into one more minute.
                seconds = binding.secondsText.text.toString().toInt()
                updateDuration()
            } catch (ex: NumberFormatException) {
                seconds = 0
                binding.secondsText.setText("0")
            }
        }
    }

    fun onMinutesFocusChanged(hasFocus: Boolean) {
        if (!hasFocus) {
            try {
                // A typed minute value above 59 carries into the hours through updateDuration.
                minutes = binding.minutesText.text.toString().toInt()
                updateDuration()
            } catch (ex: NumberFormatException) {
                minutes = 0
                binding.minutesText.setText("0")
            }
        }
    }

    fun onDistanceFocusChanged(hasFocus: Boolean) {
        if (!hasFocus) {
            try {
                // Text that is not a number is ignored: the listener is not called and the field
                // keeps the typed text.
                val distance = binding.distanceInputText.text.toString().toFloat()
                listener.onDistanceChanged(distance)
            } catch (nfe: NumberFormatException) { }
        }
    }

    fun onSpeedFocusChanged(hasFocus: Boolean) {
        if (!hasFocus) {
            try {
                // Like distance, only a parsable float reaches onSpeedChanged.
                val speed = binding.speedInputText.text.toString().toFloat()
                listener.onSpeedChanged(speed)
            } catch (nfe: NumberFormatException) { }
        }
    }

    fun onCaloriesFocusChanged(hasFocus: Boolean) {
        if (!hasFocus) {
            try {
                // Calories are parsed as a whole number, so text with decimals is ignored rather
                // than rounded.
                val calories = binding.caloriesInputText.text.toString().toInt()
                listener.onCaloriesChanged(calories)
            } catch (ex: NumberFormatException) { }
        }
    }
}
