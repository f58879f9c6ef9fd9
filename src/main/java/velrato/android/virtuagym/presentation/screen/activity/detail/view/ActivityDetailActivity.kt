/*
 * Detail screen for one activity of the member's day, run by ActivityDetailPresenter. onCreate
 * passes the presenter the local id, the definition's remote id and the flow config from the
 * intent; the presenter calls back showActivity and updateData. Notes and values are edited in
 * other screens opened for a result. The note type being edited is kept in editedNoteType and in
 * the saved state, so a note result can still be matched after recreation. An editor result
 * replaces presenter.activityData, and close returns the data under EXTRA_EDITED_DATA.
 */
package velrato.android.virtuagym.presentation.screen.activity.detail.view

import velrato.android.common.domain.conversion.DateFormatter
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.navigation.flowconfig.ActivityFlowConfig
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.common.presentation.widget.dialog.becomepro.BecomeProController
import velrato.android.ui.activity.presentation.screen.activity.detail.model.ActivityDetailInteractor
import velrato.android.ui.activity.presentation.screen.activity.detail.presenter.ActivityDetailPresenter
import velrato.android.ui.activity.presentation.screen.activity.detail.view.ActivityDetailEquipmentAdapter
import velrato.android.ui.activity.presentation.screen.activity.editnote.view.ActivityPlayerEditNoteActivity
import velrato.android.ui.activity.presentation.screen.activity.editor.presenter.ActivityEditorPresenter.InputFieldType
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.activity.editor.view.ActivityEditorActivity
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.ActivityActivityDetailBinding
import java.io.Serializable
import java.text.DateFormat
import javax.inject.Inject

/**
 * One activity of the member's day, or a new one of a definition: its data (sets, or duration and
 * distance), notes, day and equipment. Done hands the edited data back to the opening screen.
 */
class ActivityDetailActivity : BaseActivity(), ActivityDetailPresenter.View {

    @Inject lateinit var presenter: ActivityDetailPresenter
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var equipmentAdapter: ActivityDetailEquipmentAdapter
    @Inject lateinit var navigator: Navigator
    @Inject lateinit var dialogFactory: DialogFactory
    @Inject lateinit var dateFormatter: DateFormatter
    @Inject lateinit var becomeProController: BecomeProController

    /**
     * The lazy binding is unsynchronised and is first read by setContentView on the main thread.
     */
    val binding: ActivityActivityDetailBinding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityActivityDetailBinding.inflate(layoutInflater)
    }

    private var editedNoteType: InputFieldType? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        editedNoteType = savedInstanceState?.getSerializable(STATE_EDITED_NOTE_TYPE) as? InputFieldType
        setContentView(binding.root)
        // Injection runs after setContentView and before the adapter and presenter are first used
        // below.
        Injector.get(this).inject(this)

        setSupportActionBar(binding.toolbar)
        displayBackArrow(binding.toolbar)

        binding.equipmentList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.equipmentList.adapter = equipmentAdapter

        // Each clickable view gets its own listener, told apart by the index 0 to 4.
        binding.personalNote.setOnClickListener(ActivityDetailClickListener(this, 0))
        binding.doneButton.setOnClickListener(ActivityDetailClickListener(this, 1))
        binding.addNoteButton.setOnClickListener(ActivityDetailClickListener(this, 2))
        binding.date.setOnClickListener(ActivityDetailClickListener(this, 3))
        binding.workoutNote.setOnClickListener(ActivityDetailClickListener(this, 4))

        // A missing extra, or one of another type, falls back to ProfileFlow.
        val flowConfig = intent.getSerializableExtra(EXTRA_FLOW_CONFIG) as? ActivityFlowConfig ?: ActivityFlowConfig.ProfileFlow()
        // A missing local id reads as 0, the value createIntent uses for a new activity of the
        // definition.
        presenter.onViewReady(
            this,
            intent.getLongExtra(EXTRA_ACTIVITY_LOCAL_ID, 0L),
            intent.getLongExtra(EXTRA_ACTIVITY_DEFINITION_REMOTE_ID, 0L),
            flowConfig
        )
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable(STATE_EDITED_NOTE_TYPE, editedNoteType)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled result, or one without data, is ignored for both requests.
        if (resultCode != RESULT_OK || data == null) return
        when (requestCode) {
            REQUEST_NOTE -> editedNoteType?.let { type ->
                presenter.onNoteEdited(type, data.getStringExtra(ActivityPlayerEditNoteActivity.EXTRA_ACTIVITY_NOTE).orEmpty())
            }
            // Data of another type is ignored. Otherwise the presenter's data is replaced first,
            // so a later openEditor or close uses the edited values.
            REQUEST_EDITOR -> (data.getSerializableExtra(EXTRA_EDITOR_DATA) as? ActivityEditableData)?.let {
                presenter.activityData = it
                updateData(it)
            }
        }
    }

    /** Opens the editor on the field the member tapped: a set, a rest, or a cardio value. */
    fun openEditor(type: InputFieldType, setPosition: Int) {
        // Before the presenter has loaded data this does nothing.
        val data = presenter.activityData ?: return
        startActivityForResult(ActivityEditorActivity.intent(this, type, setPosition, data), REQUEST_EDITOR)
    }

    override fun showLoading() {
        binding.loadingIndicator.isVisible = true
    }

    override fun hideLoading() {
        binding.loadingIndicator.isVisible = false
    }

    override fun showError() {
        binding.errorView.isVisible = true
    }

    override fun showActivity(result: ActivityDetailInteractor.Result) {
        supportActionBar?.title = result.editableData.definition.name
        binding.name.text = result.editableData.definition.name
        binding.description.text = result.activityDefinition.description.orEmpty()
        // The list is hidden when empty, but the adapter still gets the list so no old items
        // remain.
        binding.equipmentList.isVisible = result.equipmentItems.isNotEmpty()
        equipmentAdapter.submitList(result.equipmentItems)
        binding.content.isVisible = true
        updateData(result.editableData)
    }

    override fun updateData(data: ActivityEditableData) {
        val isStrength = data.definition.isStrength()
        binding.strengthDataView.isVisible = isStrength
        binding.cardioDataView.isVisible = !isStrength
        // The runnable is posted to run after this call returns. It is given 0 for strength and 1
        // for cardio.
        binding.root.post(UpdateDataRunnable(this, data, if (isStrength) 0 else 1))

        binding.personalNote.text = data.personalNote.orEmpty()
        // Exactly one of the personal note and the add-note button shows: a null or empty note
        // shows the button.
        binding.personalNote.isVisible = !data.personalNote.isNullOrEmpty()
        binding.addNoteButton.isVisible = data.personalNote.isNullOrEmpty()
        binding.workoutNote.text = data.workoutNote.orEmpty()
        binding.workoutNote.isVisible = !data.workoutNote.isNullOrEmpty()
        // Without a day in the flow config, today is shown.
        val day = data.flowConfig.timestamp ?: Timestamp.now()
        binding.date.text = DateFormat.getDateInstance(DateFormat.MEDIUM).format(day.toCalendar().time)
        // Done is offered only when the flow config allows editing.
        binding.doneButton.isVisible = data.flowConfig.canEdit
    }

    override fun openNoteEditor(type: InputFieldType, note: String) {
        editedNoteType = type
        val intent = Intent(this, ActivityPlayerEditNoteActivity::class.java)
            .putExtra(ActivityPlayerEditNoteActivity.EXTRA_ACTIVITY_NOTE, note)
            .putExtra(
                ActivityPlayerEditNoteActivity.EXTRA_MAX_NOTE_CHARACTERS,
                if (type == InputFieldType.WORKOUT_NOTE) MAX_NOTE_LENGTH_WORKOUT else MAX_NOTE_LENGTH_PERSONAL
            )
        // The editor is limited to 500 characters for a workout note and 200 for any other note.
        startActivityForResult(intent, REQUEST_NOTE)
    }

    override fun showDatePicker(timestamp: Timestamp) {
        val dialog = dialogFactory.createDatePickerDialog()
        dialog.setDate(timestamp.toCalendar())
        dialog.listener = object : OkCancelDialog.Listener {
            override fun onOkClicked(dialog: Dialog?) {
                // The selected day is used. The original timestamp is kept when the dialog is not
                // a DatePickerDialog or gives no calendar.
                presenter.onDateSelected(Timestamp.fromMillis((dialog as? velrato.android.common.presentation.widget.dialog.date.DatePickerDialog)
                    ?.getSelectedCalendar()?.timeInMillis ?: timestamp.getMillis()))
            }

            // Cancelling leaves the day unchanged.
            override fun onCancelClicked(dialog: Dialog?) = Unit
        }
        dialog.show()
    }

    override fun close(data: ActivityEditableData) {
        // The cast selects the Serializable overload of putExtra.
        setResult(RESULT_OK, Intent().putExtra(EXTRA_EDITED_DATA, data as Serializable))
        finish()
    }

    companion object {
        const val EXTRA_ACTIVITY_DEFINITION_REMOTE_ID = "extra_activity_definition_remote_id"
        const val EXTRA_ACTIVITY_LOCAL_ID = "extra_activity_local_id"
        const val EXTRA_FLOW_CONFIG = "extra_flow_config"
        /**
         * This is the same key the editor result is read under, so data sent out and data received
         * share one key.
         */
        const val EXTRA_EDITED_DATA = "extra_editable_data"

        /** ActivityEditorActivity hands its data back under the extra it was given it in. */
        private const val EXTRA_EDITOR_DATA = "extra_editable_data"
        private const val STATE_EDITED_NOTE_TYPE = "state_edited_note_type"
        /**
         * These two request codes tell apart the results handled in onActivityResult.
         */
        private const val REQUEST_NOTE = 1
        private const val REQUEST_EDITOR = 2
        private const val MAX_NOTE_LENGTH_WORKOUT = 500
        private const val MAX_NOTE_LENGTH_PERSONAL = 200

        /**
         * [localId] is the member's activity, or 0 for a new one of the definition [remoteId] on
         * the config's day.
         */
        fun createIntent(context: Context, localId: Long, remoteId: Long, flowConfig: ActivityFlowConfig): Intent =
            Intent(context, ActivityDetailActivity::class.java)
                .putExtra(EXTRA_ACTIVITY_DEFINITION_REMOTE_ID, remoteId)
                .putExtra(EXTRA_ACTIVITY_LOCAL_ID, localId)
                .putExtra(EXTRA_FLOW_CONFIG, flowConfig)
    }
}
