/*
 * Turns the sync bus's sync-finished signal into a view refresh followed by the sync-finished
 * notice on the client account screen.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.account.presenter

import velrato.android.virtuagym.presentation.screen.coach.client.detail.presenter.CoachClientSyncFinishedAction

class CoachClientAccountPresenterSyncFinishedAction(private val presenter: CoachClientAccountPresenter) : CoachClientSyncFinishedAction() {
    override fun onSyncFinished() {
        presenter.view.refresh()
        presenter.view.showSyncFinished()
    }
}
