/*
 * Drives a coach detail screen. loadData fetches the coach's profile when online and passes it to
 * showDetailPageContent. That method stores the profile, then after a 200 ms delay publishes it
 * and the connected coach ids through CoachDetailsBus and tells the View which sections to show.
 * init must run first, because view and myConnectedCoachIds are lateinit and are read by most
 * later calls. The user's pro status decides which extra sections appear and how the screen view
 * is tracked for analytics.
 */
package velrato.android.virtuagym.presentation.screen.coachfinder.coachdetail.presenter

import android.content.Intent
import velrato.android.coaching.domain.api.coachprofile.requester.CoachProfileRequester
import velrato.android.coaching.domain.model.coachprofile.CoachProfile
import velrato.android.coaching.domain.model.coachprofile.CoachProfileMapper
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.domain.UserDetails
import velrato.android.common.extensions.applySchedulers
import velrato.android.common.extensions.subscribeWithAction
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.virtuagym.R
import velrato.android.virtuagym.presentation.navigation.Navigator
import kotlinx.coroutines.launch
import rx.Observable
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class CoachDetailPresenter @Inject constructor() :
    ScreenPresenter() {

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var coachDetailsBus: CoachDetailsBus

    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor

    @Inject
    lateinit var coachProfileRequester: CoachProfileRequester

    @Inject
    lateinit var coachProfileMapper: CoachProfileMapper

    /**
     * Set only by init; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var view: View

    /**
     * Replaced by init and by onConnectedToCoachEvent, and republished on the bus each time
     * content is shown.
     */
    lateinit var myConnectedCoachIds: ArrayList<Long>

    /**
     * Null until a profile arrives from loadData or setNewCoachProfile; the non-null assertions in
     * showDetailPageContent depend on it having been set first.
     */
    var coachProfile: CoachProfile? = null

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var networkDetector: NetworkDetector

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    val subscriptions: CompositeSubscription = CompositeSubscription()

    /**
     * Must be called before loadData or any method that touches view.
     */
    fun init(view: View, connectedCoachIds: ArrayList<Long>) {
        this.view = view
        myConnectedCoachIds = connectedCoachIds
    }

    /** The profile editor returned the coach's changed profile; the page shows it at once. */
    fun setNewCoachProfile(coachProfile: CoachProfile?) {
        coachProfile?.let { showDetailPageContent(it) }
    }

    /** The member's connected coaches changed (connect or disconnect on this page). */
    fun onConnectedToCoachEvent(connectedCoachIds: ArrayList<Long>) {
        myConnectedCoachIds = connectedCoachIds
        // The view is redrawn only once a profile exists; before that, the new ids are just kept
        // for the next bus publish.
        coachProfile?.let { view.showCoachAndConnections(it, connectedCoachIds) }
    }

    /** The action button opens the coach's own action link. */
    fun onDescriptionClicked() {
        coachProfile?.actionLink?.let { navigator.openWebPage(it) }
    }

    fun loadData() {
        view.showLoader()
        // When offline, no request is made and the error shows at once.
        when {
            networkDetector.isConnected() -> {
                presenterScope.launch {
                    // Any thrown failure is handled the same way as a response with no result: the
                    // loader is hidden and a network error is shown.
                    try {
                        val response = coachProfileRequester.getCoachProfileDetail(
                            userId = userDetails.getUserId(),
                            coachId = view.getCoachId(),
                            checkLevel = true
                        )
                        // A null body or a null result both count as failure.
                        val result = response.body()?.result
                        if (result != null) {
                            showDetailPageContent(CoachProfileMapper.toCoachProfile(result))
                        } else {
                            view.hideLoader()
                            view.showNetworkError()
                        }
                    } catch (e: Throwable) {
                        view.hideLoader()
                        view.showNetworkError()
                    }
                }
            }
            else -> {
                view.hideLoader()
                view.showNetworkError()
            }
        }
    }

    fun showDetailPageContent(coachProfile: CoachProfile) {
        this.coachProfile = coachProfile
        // The timer fires once, 200 ms later. The block reads this.coachProfile when it fires, so
        // a profile set again within that window is the one that gets published.
        val showContentSubscription = Observable.timer(200, TimeUnit.MILLISECONDS, Schedulers.computation())
            .take(1)
            .applySchedulers()
            .subscribeWithAction {
                CoachDetailsBus.sCoachProfileLoaded.onNext(this.coachProfile!!)
                CoachDetailsBus.connectedCoachIdsSubject.onNext(myConnectedCoachIds)

                view.showContent()
                view.hideLoader()
                view.showContentView()

                if (userDetails.isPro()) {
                    view.showCoachAvailable()
                }

                // An enabled action link with a non-null URL replaces the premium section: the
                // early return skips showPremiumFeatures. For example, a pro user whose coach has
                // an enabled link sees the available badge and the description, but not the
                // premium features.
                if (this.coachProfile!!.actionLinkEnabled) {
                    this.coachProfile!!.actionLink?.let {
                        // A null or empty label falls back to the default string resource.
                        val descriptionText = if (this.coachProfile!!.actionLinkLabel.isNullOrEmpty()) {
                            resourceRetriever.getString(R.string.community_find_a_coach_description)
                        } else {
                            this.coachProfile!!.actionLinkLabel!!
                        }
                        view.showDescription(descriptionText)
                        view.showDescriptionView()
                        return@subscribeWithAction
                    }
                }

                if (userDetails.isPro()) {
                    view.showPremiumFeatures()
                }
            }
        // Kept in subscriptions so the pending delayed work can be held or cleared with the
        // others.
        subscriptions.add(showContentSubscription)

        // Tracking runs straight away, not after the delay. For non-pro users the event also
        // carries the coach's full name and user id.
        if (userDetails.isPro()) {
            analyticsInteractor.trackScreen(AnalyticsScreen.COACH_DETAIL)
        } else {
            analyticsInteractor.trackScreenWithParameters(
                AnalyticsScreen.COACH_DETAIL,
                AnalyticsParameterBuilder(null).apply {
                    add(AnalyticsParameterEvent.CONTENT_NAME, this@CoachDetailPresenter.coachProfile!!.fullName)
                    add(AnalyticsParameterEvent.CONTENT_ID, this@CoachDetailPresenter.coachProfile!!.userId.toString())
                }
            )
        }
    }

    /**
     * Implemented by the screen; the presenter drives all UI changes through these calls and reads
     * the coach id from it.
     */
    interface View {

        fun showLoader()

        fun hideLoader()

        fun showContent()

        fun showContentView()

        fun showDescriptionView()

        fun showCoachProfile(coachProfile: CoachProfile?)

        fun showTitle(title: String)

        fun getCoachProfile(): CoachProfile?

        fun showDescription(description: String)

        fun showCoachAvailable()

        fun showPremiumFeatures()

        fun getCoachId(): Long

        fun isCoachConnected(): Boolean

        fun showCoachAndConnections(coachProfile: CoachProfile, connectedCoachIds: ArrayList<Long>)

        fun startActivity(intent: Intent)

        fun showNetworkError()

        fun setActivityResult(intent: Intent)
    }

    companion object {

        const val DEFAULT_VALUE = 0
    }
}
