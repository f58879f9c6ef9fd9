/*
 * Holds the Google Fit interactors, the view and a shared CompositeSubscription, all of which
 * EnableGoogleFitListener and RetrieveActivitiesSubscription reach directly. The interactors come
 * from field injection. The view has to be assigned by hand before any callback uses it; otherwise
 * reading the lateinit field throws.
 */
package velrato.android.virtuagym.presentation.screen.connectionoverview.externalconnection.presenter

import velrato.android.common.presentation.base.Presenter
import velrato.android.features.connections.domain.model.googlefit.GoogleFitActivityInteractor
import velrato.android.features.connections.domain.model.googlefit.GoogleFitInteractor
import velrato.android.virtuagym.presentation.screen.connectionoverview.base.presenter.ConnectionOverviewPresenter
import javax.inject.Inject
import rx.subscriptions.CompositeSubscription

class GoogleFitConnectionOverviewPresenter @Inject constructor() : Presenter() {
    @Inject
    lateinit var googleFitActivityInteractor: GoogleFitActivityInteractor
    @Inject
    lateinit var googleFitInteractor: GoogleFitInteractor

    lateinit var view: ConnectionOverviewPresenter.View

    /**
     * A single composite, created with the presenter, that collects every subscription started
     * through it.
     */
    val subscriptions = CompositeSubscription()
}
