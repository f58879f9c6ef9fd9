package velrato.android.features.progress.presentation.bodycomposition.presenter

import velrato.android.common.domain.sync.OnSyncFinishedAction

// Reloads the body composition data once a sync has finished
class BodyCompositionSyncFinishedAction(private val presenter: BodyCompositionPresenter) : OnSyncFinishedAction() {

    /**
     * Each finished sync triggers a full refresh and redraw of the body composition screen.
     */
    override fun onSyncFinished() {
        presenter.updateData()
    }
}
