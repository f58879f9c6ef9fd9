package velrato.android.virtuagym.presentation.screen.coach.clubswitcher.presenter

import rx.subscriptions.CompositeSubscription
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.virtuagym.domain.coach.CoachClubSwitcher
import velrato.android.virtuagym.presentation.screen.club.switcher.model.ClubSwitcherItem
import velrato.android.virtuagym.presentation.screen.club.switcher.model.ClubSwitcherRetrieveInteractor
import javax.inject.Inject

/**
 * The coach's club switcher: lists the coach's clubs with the current one marked; picking
 * another club switches to it (after the selected client's sync) and hands the result back.
 */
class CoachClubSwitcherPresenter @Inject constructor() : ScreenPresenter() {

    interface View {
        fun showItems(items: List<ClubSwitcherItem>)
        fun showLoading()
        fun dismissLoading()
        fun showErrorDialog()
        fun showGenericErrorDialog()
        fun finishWithResult()
    }

    lateinit var view: View

    @Inject
    lateinit var retrieveInteractor: ClubSwitcherRetrieveInteractor

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var coachClubSwitcher: CoachClubSwitcher

    @Inject
    lateinit var networkDetector: NetworkDetector

    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor

    val subscriptions = CompositeSubscription()

    /** Loads the clubs again on every resume; a failed load shows the generic error. */
    fun onScreenResumed() {
        subscriptions.add(
            retrieveInteractor.retrieveItems().subscribe(
                { items -> view.showItems(items) },
                { view.showGenericErrorDialog() }
            )
        )
        analyticsInteractor.trackScreen(AnalyticsScreen.CLUB_SWITCHER)
    }

    /** The current club does nothing; switching needs a connection. */
    fun onItemClicked(item: ClubSwitcherItem) {
        if (item.isSelected) return
        if (!networkDetector.isConnected()) {
            view.showErrorDialog()
            return
        }
        view.showLoading()
        coachClubSwitcher.switchTo(
            item.clubId,
            scope,
            onFinished = {
                view.dismissLoading()
                view.finishWithResult()
            },
            onFailure = {
                view.dismissLoading()
                view.showGenericErrorDialog()
            }
        )
    }
}
