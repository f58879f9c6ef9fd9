package velrato.android.ui.activity.presentation.screen.activity.detail.presenter

import kotlinx.coroutines.launch
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.base.Presenter
import velrato.android.common.presentation.navigation.IActivityUiNavigator
import velrato.android.common.presentation.navigation.flowconfig.ActivityFlowConfig
import velrato.android.ui.activity.presentation.screen.activity.detail.model.ActivityDetailInteractor
import velrato.android.ui.activity.presentation.screen.activity.editor.presenter.ActivityEditorPresenter.InputFieldType
import velrato.android.ui.activity.presentation.widget.activity.history.ActivityHistoryInteractor
import javax.inject.Inject

/**
 * The detail screen of one activity: loads it (or a new one of the definition) and keeps the
 * member's edits of its data, notes and day until they are handed back to the caller.
 */
class ActivityDetailPresenter @Inject constructor() : Presenter() {

    @Inject
    lateinit var activityDetailInteractor: ActivityDetailInteractor

    @Inject
    lateinit var activityHistoryInteractor: ActivityHistoryInteractor

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var navigator: IActivityUiNavigator

    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor

    lateinit var view: View

    /** Null until the activity is loaded. */
    var activityData: ActivityEditableData? = null

    fun onViewReady(view: View, localId: Long, remoteId: Long, flowConfig: ActivityFlowConfig) {
        this.view = view
        view.showLoading()
        scope.launch {
            val result = activityDetailInteractor.createActivityData(localId, remoteId, flowConfig)
            view.hideLoading()
            if (result == null) {
                view.showError()
                return@launch
            }
            activityData = result.editableData
            view.showActivity(result)
        }
    }

    /** Opens the editor of the note [type] names (the member's own note, or the workout's). */
    fun openInputFieldEditor(type: InputFieldType) {
        val data = activityData ?: return
        val note = if (type == InputFieldType.WORKOUT_NOTE) data.workoutNote else data.personalNote
        view.openNoteEditor(type, note.orEmpty())
    }

    fun onNoteEdited(type: InputFieldType, note: String) {
        val data = activityData ?: return
        if (type == InputFieldType.WORKOUT_NOTE) {
            data.workoutNote = note
        } else {
            data.personalNote = note
        }
        view.updateData(data)
    }

    fun showDatePicker() {
        val data = activityData ?: return
        view.showDatePicker(data.flowConfig.timestamp ?: Timestamp.now())
    }

    fun onDateSelected(timestamp: Timestamp) {
        val data = activityData ?: return
        data.flowConfig.timestamp = timestamp
        view.updateData(data)
    }

    /** Hands the edited activity back to the screen that opened this one. */
    fun returnEditedData() {
        val data = activityData ?: return
        view.close(data)
    }

    interface View {
        fun showLoading()
        fun hideLoading()
        fun showError()
        fun showActivity(result: ActivityDetailInteractor.Result)
        fun updateData(data: ActivityEditableData)
        fun openNoteEditor(type: InputFieldType, note: String)
        fun showDatePicker(timestamp: Timestamp)
        fun close(data: ActivityEditableData)
    }
}
