package velrato.android.ui.activity.presentation.screen.activity.editor.presenter

import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData
import velrato.android.activity_core.domain.model.activityinfo.ActivityCalorieCalculator
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.unit.Energy
import velrato.android.common.data.unit.Speed
import velrato.android.common.domain.UserDetails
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

    /**
     * Null means no set selection is pending.
     */
    var selectionState: SetSelectionState? = null

    lateinit var view: View

    var hasChanges: Boolean = false

    fun updateSpeed() {
        val hours = activityEditableData.duration.hours
        // distance per hour; the result is multiplied by 3600 below, so e.g. 5 over 0.5 hours
        // gives 10, then 36000, capped at 80.
        val speed = activityEditableData.distance.value / hours
        // Speed is capped at 80; a zero duration divides to infinity or NaN, and min turns NaN
        // into NaN while infinity becomes 80.
        val kmSpeed = min((speed * 3600f).toFloat(), 80f)
        activityEditableData.speed = Speed(kmSpeed, activityEditableData.speed.unit)
        view.updateData(activityEditableData)
    }

    fun setCalories(calories: Int) {
        // Calories are capped at 9999 and keep the current unit; kcal must already be set or this
        // throws.
        activityEditableData.kcal = Energy(min(calories, 9999), activityEditableData.kcal!!.unit)
        view.updateData(activityEditableData)
    }

    fun updateAddSetVisibility() {
        // The add button shows while there are at most 9 sets, so the tenth set can still be
        // added.
        if (activityEditableData.sets.size <= 9) {
            view.showAddSetButton()
        } else {
            view.hideAddSetButton()
        }
    }

    class SetSelectionState(val index: Int, val selected: Boolean)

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
        fun showDeleteDialog()
        fun hideSetButtons()
        fun setEditable(editable: Boolean)
        fun showError()
        fun showLoading()
        fun hideLoading()
        fun setSelectedPosition(position: Int)
        fun getSelectedPosition(): Int
        fun getInputFieldType(): InputFieldType?
    }

    enum class InputFieldType {
        SET, REST, NOTE, WORKOUT_NOTE, PERSONAL_NOTE, DISTANCE, SPEED, DURATION, CALORIES
    }
}
