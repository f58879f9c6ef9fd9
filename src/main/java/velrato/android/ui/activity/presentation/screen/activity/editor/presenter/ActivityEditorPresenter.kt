/*
 * Keeps the editing state for one activity and applies each user edit to activityEditableData, a
 * mutable model shared with the View. Callers must set activityEditableData and view before the
 * first call, because both are lateinit and would throw if read unset. Each update method writes
 * the model, raises hasChanges, then asks the view to redraw the summary fields through updateData
 * or the whole content through showActivityData. Duration and distance edits feed updateSpeed,
 * which derives speed from them, while set edits keep set positions and the add-set button in step
 * with the list size.
 */
package velrato.android.ui.activity.presentation.screen.activity.editor.presenter

import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData
import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.activity_core.domain.model.activity.set.StrengthSet
import velrato.android.activity_core.domain.model.activityinfo.ActivityCalorieCalculator
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.unit.Distance
import velrato.android.common.data.unit.Energy
import velrato.android.common.data.unit.Speed
import velrato.android.common.data.unit.Weight
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.presentation.base.Presenter
import javax.inject.Inject
import kotlin.math.min

class ActivityEditorPresenter @Inject constructor() : Presenter() {

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var calorieCalculator: ActivityCalorieCalculator

    @Inject
    lateinit var analytics: AnalyticsInteractor

    lateinit var activityEditableData: ActivityEditableData

    var selectionState: SetSelectionState? = null

    lateinit var view: View

    /**
     * Raised by each update method and never cleared here, so it reports whether anything was
     * edited since the presenter was created.
     */
    var hasChanges: Boolean = false

    fun updateSpeed() {
        val hours = activityEditableData.duration.toSeconds() / ActivityCalorieCalculator.SECONDS_PER_HOUR
        // distance per hour, so e.g. 5 over 0.5 hours
        // gives 10.
        val speed = activityEditableData.distance.value / hours
        // Speed is capped at 80, so 100 over 1 hour is stored as 80; the previous speed unit is
        // kept.
        val kmSpeed = min(speed.toFloat(), 80f)
        activityEditableData.speed = Speed(kmSpeed, activityEditableData.speed.unit)
        view.updateData(activityEditableData)
    }

    fun setCalories(calories: Int) {
        // kcal must be non-null here or the !! throws; values above 9999 are stored as 9999.
        activityEditableData.kcal = Energy(min(calories, 9999), activityEditableData.kcal!!.unit)
        view.updateData(activityEditableData)
    }

    fun updateAddSetVisibility() {
        // The button shows up to 9 sets, so addSet can reach at most 10: adding to 9 sets gives 10
        // and hides it.
        if (activityEditableData.sets.size <= 9) {
            view.showAddSetButton()
        } else {
            view.hideAddSetButton()
        }
    }

    fun trackContentView() {
        analytics.trackScreen(AnalyticsScreen.ACTIVITY_DETAIL)
    }

    /** The screen's back and done: the edits stay in [activityEditableData], which the view returns. */
    fun done() {
        view.close()
    }

    fun updateNote(note: String) {
        // showHeader decides which of the two notes receives the text.
        if (activityEditableData.flowConfig.showHeader) {
            activityEditableData.workoutNote = note
        } else {
            activityEditableData.personalNote = note
        }
        hasChanges = true
    }

    fun updateDuration(duration: Duration) {
        activityEditableData.duration = duration
        hasChanges = true
        // Changing duration recomputes speed, replacing any speed typed by hand.
        updateSpeed()
    }

    fun updateDistance(distance: Float) {
        activityEditableData.distance = Distance(distance, activityEditableData.distance.unit)
        hasChanges = true
        updateSpeed()
    }

    /**
     * A speed typed by hand is stored as given, without the cap of 80 that the derived speed gets.
     */
    fun updateSpeed(speed: Float) {
        activityEditableData.speed = Speed(speed, activityEditableData.speed.unit)
        hasChanges = true
        view.updateData(activityEditableData)
    }

    fun updateCalories(calories: Int) {
        // The flag is set here because setCalories is also used to write calories without counting
        // as an edit.
        hasChanges = true
        setCalories(calories)
    }

    fun updateRestTime(setPosition: Int, seconds: Int) {
        // A negative position is the activity's own rest, not a set's.
        if (setPosition >= 0) {
            // The index is not range-checked, so a position past the last set throws, unlike the
            // getOrNull lookups below.
            activityEditableData.sets[setPosition].restPeriodAfterExercise = seconds
        } else {
            activityEditableData.restPeriodAfterExercise = seconds
        }
        hasChanges = true
        view.showActivityData(activityEditableData)
        view.updateData(activityEditableData)
    }

    fun updateAllRestTimes(seconds: Int) {
        // The activity's own rest gets the same value, so every rest period matches afterwards.
        activityEditableData.sets.forEach { it.restPeriodAfterExercise = seconds }
        activityEditableData.restPeriodAfterExercise = seconds
        hasChanges = true
        view.showActivityData(activityEditableData)
    }

    fun updateRepetitions(setIndex: Int, repetitions: Int) {
        // An index outside the list changes nothing, yet hasChanges is still raised.
        activityEditableData.sets.getOrNull(setIndex)?.value = repetitions
        hasChanges = true
    }

    fun updateWeight(setIndex: Int, weight: Weight) {
        activityEditableData.sets.getOrNull(setIndex)?.weight = weight
        hasChanges = true
    }

    /** The picker lists the set types in their declared order. */
    fun updateSetType(position: Int) {
        // A position outside the declared SetType values throws; each existing set is then
        // converted to the new type.
        val type = SetType.values()[position]
        activityEditableData.setType = type
        activityEditableData.sets.forEach { it.changeType(type) }
        hasChanges = true
        view.showActivityData(activityEditableData)
    }

    /** A new set repeats the last one, or starts empty when there is none. */
    fun addSet() {
        // The cast only makes add legal if the list really is mutable at runtime; a read-only list
        // throws UnsupportedOperationException.
        val sets = activityEditableData.sets as MutableList<StrengthSet>
        val last = sets.lastOrNull()
        sets.add(
            last?.copy()?.also { it.position = sets.size }
                ?: StrengthSet(0, Weight(0f), activityEditableData.setType, 0)
        )
        hasChanges = true
        view.showActivityData(activityEditableData)
        updateAddSetVisibility()
        // Selects the set just added, at the last index.
        view.setSelectedPosition(sets.size - 1)
    }

    fun deleteSet(index: Int) {
        val sets = activityEditableData.sets as MutableList<StrengthSet>
        if (index in sets.indices) {
            sets.removeAt(index)
            // Positions are renumbered to match indices: deleting index 1 of three sets leaves
            // positions 0 and 1.
            sets.forEachIndexed { position, set -> set.position = position }
        }
        hasChanges = true
        view.showActivityData(activityEditableData)
        updateAddSetVisibility()
    }

    /**
     * Holds which set row is active and whether its weight field, rather than its repetitions, is
     * the focus.
     */
    class SetSelectionState(val index: Int, val isWeightSelected: Boolean)

    /**
     * Methods with empty bodies are optional, so an implementation only overrides the ones its
     * screen uses.
     */
    interface View {

        fun finishEditing()
        fun showSetPosition(position: Int)
        fun hideKeyboard()
        fun showKeyboard()
        fun showTitle(title: String)
        fun showNote(note: String)
        fun showWorkoutNote(note: String)
        fun updateData(activityEditableData: ActivityEditableData)
        fun showActivityData(activityEditableData: ActivityEditableData)
        fun showAddSetButton()
        fun hideAddSetButton()
        fun showDeleteDialog() {}
        fun hideSetButtons() {}
        fun setEditable(editable: Boolean)
        fun showError() {}
        fun showLoading() {}
        fun hideLoading() {}
        fun setSelectedPosition(position: Int)
        fun getSelectedPosition(): Int
        fun getInputFieldType(): InputFieldType?
        fun selectPersonalNote()
        fun selectHours()
        fun selectMinutes()
        fun selectDistance()
        fun selectSpeed()
        fun close()
    }

    /**
     * Names the kind of input field that has focus, as reported by getInputFieldType.
     */
    enum class InputFieldType {
        SET, REST, NOTE, WORKOUT_NOTE, PERSONAL_NOTE, DISTANCE, SPEED, DURATION, CALORIES
    }
}
