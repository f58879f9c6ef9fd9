/*
 * Handles the sync-finished event registered by subscribeToSyncEvents: it puts the note list back
 * into the loading state and lets showTabTip reload it.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.note.overview.presenter

import velrato.android.virtuagym.presentation.screen.coach.client.detail.presenter.CoachClientSyncFinishedAction

class NoteOverviewSyncFinishedAction(private val presenter: NoteOverviewPresenter) : CoachClientSyncFinishedAction() {

    override fun onSyncFinished() {
        presenter.view.showLoading()
        presenter.showTabTip()
    }
}
