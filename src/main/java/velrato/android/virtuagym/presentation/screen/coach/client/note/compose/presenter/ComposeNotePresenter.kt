/*
 * Drives the screen for writing or editing a note about the selected client. bindView stores the
 * view, shows the user's name and email and, when the view carries a note id, loads that note into
 * the text field. saveNote writes either a fresh note or the changed loaded note through
 * InsertMemberNotes. On success it logs analytics for new notes, queues a sync of the selected
 * client and closes the screen. Whether note holds a loaded note decides between creating and
 * editing. All Rx work goes into one composite that unsubscribe clears.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.note.compose.presenter

import com.dravanex.scale.wsp.ble.ViewQueryHelpers

import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.coaching.domain.db.note.MemberNoteRepository
import velrato.android.coaching.domain.db.note.operation.InsertMemberNotes
import velrato.android.coaching.domain.model.note.MemberNote
import velrato.android.coaching.domain.model.note.MemberNoteType
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.extensions.applySchedulers
import velrato.android.common.extensions.subscribeOnSuccess
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.virtuagym.domain.sync.worker.FitnessSyncWorkerType
import velrato.android.virtuagym.presentation.screen.coach.client.note.compose.model.ComposeNoteSaveInteractor

import javax.inject.Inject

import rx.subscriptions.CompositeSubscription

class ComposeNotePresenter @Inject constructor() : ScreenPresenter() {
    @Inject lateinit var createInteractor: ComposeNoteSaveInteractor
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var noteRepository: MemberNoteRepository
    @Inject lateinit var analyticsInteractor: AnalyticsInteractor
    @Inject lateinit var syncWorkerManager: SyncWorkerManager

    /**
     * Set only by bindView, yet read by saveNote, onResume and the load callbacks, so bindView
     * must run first or access throws.
     */
    lateinit var view: View
    /**
     * Non-null once a note has been loaded for editing; saveNote then updates this note instead of
     * creating one.
     */
    var note: MemberNote? = null
    val subscriptions = CompositeSubscription()

    fun saveNote() {
        // The selected index must lie within the MemberNoteType entries or the array lookup
        // throws; only its technicalValue is stored.
        val noteType = MemberNoteType.values()[view.getSelectedTypeIndex()]
        val noteText = view.getText()
        val interactor = createInteractor
        val clubId = ViewQueryHelpers.getClubId(VelratoAppBase.prefs)
        val newNote = MemberNote(
            null,
            null,
            CoachClientRepository.getSelectedLocalMemberId(),
            CoachClientRepository.getSelectedMemberId(),
            clubId,
            Timestamp.now(),
            noteText,
            noteType.technicalValue,
            interactor.userDetails.name,
            interactor.userDetails.email,
            interactor.userDetails.userId.toLong(),
            Timestamp.now(),
            false,
            true
        )
        var saveAction = InsertMemberNotes(listOf(newNote), interactor.dataMapper.mapper).toSingle().applySchedulers()

        // When editing a loaded note, the loaded note is stored instead of a new one
        val existingNote = note
        // Editing path: the loaded note is changed in place, flagged dirty and stamped with a new
        // modified time, and its save replaces the new-note action built above.
        if (existingNote != null) {
            existingNote.text = noteText
            existingNote.type = noteType.technicalValue
            val updateInteractor = createInteractor
            existingNote.dirty = true
            existingNote.modified = Timestamp.now()
            saveAction = InsertMemberNotes(listOf(existingNote), updateInteractor.dataMapper.mapper).toSingle().applySchedulers()
        }

        val subscription = saveAction.subscribeOnSuccess {
            // No note was loaded, so a new note was added
            if (note == null) {
                analyticsInteractor.logEvent(AnalyticsEvent.ACTION_CLIENT_NOTE_ADDED)
            }
            // Queued after both new and edited notes are stored.
            syncWorkerManager.enqueueSync(FitnessSyncWorkerType.COACH_SELECTED_CLIENT_SYNC.type)

            view.finish()
        }
        subscriptions.add(subscription)
    }

    /** The pause drops the loading of an edited note; until the note has arrived it is loaded again. */
    fun onResume() {
        val noteId = view.getNoteId() ?: return
        // Once a note has arrived it is not fetched again, so a resume does not overwrite text
        // typed since with the stored text.
        if (note != null) return
        subscriptions.add(noteRepository.findByLocalId(noteId).applySchedulers().subscribeOnSuccess { note ->
            this.note = note
            this.view.setText(note.text)
        })
    }

    fun unsubscribe() {
        // clear unsubscribes every pending load and save but leaves the composite usable, so later
        // bindView, onResume or saveNote calls can still add work.
        subscriptions.clear()
    }

    fun bindView(view: View) {
        this.view = view
        view.setTitle(userDetails.name)
        view.setSubtitle(userDetails.email)

        val noteId = view.getNoteId() ?: return

        // If you want to edit a note. Retrieve it from the repository.
        val subscription = noteRepository.findByLocalId(noteId).applySchedulers().subscribeOnSuccess { note ->
            this.note = note
            this.view.setText(note.text)
        }
        subscriptions.add(subscription)
    }

    interface View {
        fun getSelectedTypeIndex(): Int
        fun getText(): String
        fun getNoteId(): Long?
        fun setTitle(name: String)
        fun setSubtitle(email: String)
        fun setText(text: String)
        fun clearInput()
        fun finish()
    }
}
