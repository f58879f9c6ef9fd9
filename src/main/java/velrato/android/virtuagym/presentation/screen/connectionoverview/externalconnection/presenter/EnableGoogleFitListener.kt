/*
 * Reacts to Google Fit being enabled or disabled by reaching into the presenter's interactor, view
 * and subscription set.
 */
package velrato.android.virtuagym.presentation.screen.connectionoverview.externalconnection.presenter

import velrato.android.common.extensions.RxJavaExtensionsUtils
import velrato.android.features.connections.domain.model.googlefit.GoogleFitInteractor

class EnableGoogleFitListener(private val presenter: GoogleFitConnectionOverviewPresenter) : GoogleFitInteractor.Listener {
    override fun onEnabled() {
        val interactor = presenter.googleFitActivityInteractor
        // Retrieval runs on the default schedulers, and each emitted value goes to
        // RetrieveActivitiesSubscription.
        val subscription = RxJavaExtensionsUtils.subscribeOnNext(
            RxJavaExtensionsUtils.defaultSchedulers(interactor.retrieveActivities()),
            RetrieveActivitiesSubscription(presenter)
        )
        // Kept in the presenter's composite so it is released together with the other
        // subscriptions.
        presenter.subscriptions.add(subscription)
    }

    override fun onDisabled() {
        presenter.view.showProgress()
    }
}
