/*
 * Receives each value emitted by activity retrieval, ignores it, and shows the view's progress
 * indicator.
 */
package velrato.android.virtuagym.presentation.screen.connectionoverview.externalconnection.presenter

class RetrieveActivitiesSubscription(private val presenter: GoogleFitConnectionOverviewPresenter) : (Number) -> Unit {
    override fun invoke(result: Number) {
        presenter.view.showProgress()
    }
}
