/*
 * Drives the coach's list of client notes. attachView must run first: it stores the lateinit view,
 * sets the type filter and collects the paged notes flow into showNotes. Deleting, changing the
 * filter and showTabTip reload the list by invalidating the model's paging source, so the flow
 * emits fresh data. Pull to refresh only enqueues a sync of the selected client, and its results
 * reach the view only through the listeners from subscribeToSyncEvents. Adding and editing open
 * ComposeNoteActivity, with the note id and type passed as extras.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.note.overview.presenter

import android.app.Dialog
import android.content.Intent
import androidx.paging.cachedIn
import com.dravanex.scale.wsp.ble.a_2
import velrato.android.coaching.domain.db.note.operation.MarkAsDeleted
import velrato.android.coaching.domain.model.note.MemberNoteType
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.sync.SyncBus
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.extensions.applySchedulers
import velrato.android.common.extensions.subscribeOnSuccess
import velrato.android.common.presentation.base.Presenter
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.common.presentation.widget.dialog.prompt.PromptDialog
import velrato.android.virtuagym.domain.sync.worker.FitnessSyncWorkerType
import velrato.android.virtuagym.domain.prefs.TabTipPrefsInteractor
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.coach.client.note.overview.model.NoteOverViewNoteItem
import velrato.android.virtuagym.presentation.screen.coach.client.note.overview.model.NoteOverviewInteractor
import velrato.android.virtuagym.presentation.screen.coach.client.note.compose.view.ComposeNoteActivity
import velrato.android.virtuagym.presentation.screen.coach.client.note.overview.view.NoteOverviewView
import velrato.virtuagym.client.android.R
import javax.inject.Inject
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import rx.Subscription
import rx.subscriptions.CompositeSubscription

class NoteOverviewPresenter @Inject constructor() : Presenter() {

    @Inject
    lateinit var syncBus: SyncBus

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var tabTipPrefsInteractor: TabTipPrefsInteractor

    @Inject
    lateinit var syncWorkerManager: SyncWorkerManager

    lateinit var view: NoteOverviewView
    /**
     * Holds every Rx subscription the presenter starts: each delete request and the current group
     * of sync listeners.
     */
    val subscriptions = CompositeSubscription()

    @Inject
    lateinit var model: NoteOverviewInteractor

    fun invalidatePagingSource() {
        // Invalidating makes the paging library build a new source, so the flow collected in
        // attachView emits a freshly loaded list.
        model.pagingSource.invalidate()
    }

    //region Item
    fun onDeleteItemOptionPicked(item: NoteOverViewNoteItem) {
        // Fails early when the data mapper has not been injected yet
        model.dataMapper
        // Only a successful deletion reloads the list, and the subscription is kept in
        // subscriptions.
        subscriptions.add(
            MarkAsDeleted(item.id).toSingle()
                .applySchedulers()
                .subscribeOnSuccess {
                    // Reload the list once the note is marked as deleted
                    invalidatePagingSource()
                }
        )
    }

    //endregion
    fun attachView(view: NoteOverviewView) {
        this.view = view

        // Sets the filter before collection starts, so the view's filter shows model.noteType from
        // the beginning.
        view.setNoteTypeFilter(model.noteType)

        scope.launch {
            model
                .getNotesFlow()
                .cachedIn(scope)
                .collectLatest { pagingData ->
                    this@NoteOverviewPresenter.view.showNotes(lifecycle, pagingData)
                }
        }
    }

    fun showTabTip() {
        // Fails early when the tab tip preferences have not been injected yet
        tabTipPrefsInteractor
        val tipEnabled = a_2.y(
            VelratoAppBase.Companion,
            "coach.tab_tip_coach_notes_enabled", true
        )
        // When the flag read above is true, the empty state is hidden; the list reloads in either
        // case.
        if (tipEnabled) {
            view.hideEmptyState()
        }
        invalidatePagingSource()
    }

    fun showDataState() {
        scope.launch {
            // Runs inside the scope coroutine, and the note count is used directly as the position
            // to scroll to.
            val indexOfNewlyCreatedNote = model.getNoteCount()
            view.scrollToPosition(indexOfNewlyCreatedNote)

            view.refreshNotes()
            view.hideLoading()
        }
    }

    private var syncSubscription: Subscription? = null

    /** Pull to refresh: syncs the selected client; the sync events end the refresh. */
    fun refreshNotes() {
        // Only enqueues work, so nothing on screen changes until a listener from
        // subscribeToSyncEvents reacts to the sync outcome.
        syncWorkerManager.enqueueSync(FitnessSyncWorkerType.COACH_SELECTED_CLIENT_SYNC.type)
    }

    /** Listens to the client sync once; a later call replaces the earlier listeners. */
    fun subscribeToSyncEvents() {
        // Removing the previous group stops repeated calls from stacking listeners, because
        // CompositeSubscription.remove also unsubscribes the removed entry.
        syncSubscription?.let { subscriptions.remove(it) }
        // A finished sync goes to NoteOverviewSyncFinishedAction, while HTTP and no-connection
        // errors both go to NoteOverviewRefreshAction, which only shows loading.
        val sync = CompositeSubscription(
            syncBus.subscribeSyncFinished(NoteOverviewSyncFinishedAction(this)),
            syncBus.subscribeHttpError(NoteOverviewRefreshAction(this)),
            syncBus.subscribeNoConnectionError(NoteOverviewRefreshAction(this)),
        )
        syncSubscription = sync
        subscriptions.add(sync)
    }

    fun setMemberNoteTypeFilter(type: MemberNoteType?) {
        // Picking the type that is already set, including null again, returns without a reload.
        if (model.noteType == type) return
        model.noteType = type
        invalidatePagingSource()
    }

    fun showNoDataState() {
        view.showLoading()
        view.showEmptyState()
    }

    fun openNote(noteItem: NoteOverViewNoteItem) {
        view.showNoteDetails(noteItem)
    }

    /** A new note starts with the type that the list is filtered on. */
    fun addNote() {
        // When model.noteType is null, openComposeNote leaves out the type extra.
        openComposeNote(null, model.noteType)
    }

    fun onAddNoteButtonClicked() = addNote()

    fun editNote(noteItem: NoteOverViewNoteItem) {
        // Unlike addNote, this passes the note's own id, so ComposeNoteActivity receives the local
        // id extra.
        openComposeNote(noteItem.id, noteItem.type)
    }

    fun showDeleteNoteDialog(noteItem: NoteOverViewNoteItem) {
        // The note is marked deleted only after OK, which dismisses the dialog first; Cancel only
        // cancels it.
        val dialog = PromptDialog(navigator.activity, R.string.coaching_notes_delete_prompt, R.string.delete)
        dialog.listener = object : OkCancelDialog.Listener {
            override fun onOkClicked(dialog: Dialog?) {
                dialog?.dismiss()
                onDeleteItemOptionPicked(noteItem)
            }

            override fun onCancelClicked(dialog: Dialog?) {
                dialog?.cancel()
            }
        }
        dialog.show()
    }

    private fun openComposeNote(localNoteId: Long?, type: MemberNoteType?) {
        val intent = Intent(navigator.activity, ComposeNoteActivity::class.java)
        // Each extra is added only when it is non-null, so the intent for a new note carries no
        // local id.
        localNoteId?.let { intent.putExtra(ComposeNoteActivity.EXTRA_LOCAL_NOTE_ID, it) }
        type?.let { intent.putExtra(ComposeNoteActivity.EXTRA_TYPE, it) }
        navigator.activity.startActivity(intent)
    }
}
