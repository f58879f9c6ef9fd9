/*
 * Turns a tap on a navigation row into an action, chosen by the row's type string. It fetches the
 * user's coach profile before navigating, starts the membership screen, or opens a FAQ page, and
 * it hands Fitzone and feedback taps back to the view. Dependencies arrive by field injection, and
 * view must be assigned before handleItem runs, because the profile, Fitzone and feedback branches
 * call into it. The profile lookup runs in a coroutine on the presenter's scope, with a loading
 * dialog shown around the request and an error dialog shown when offline or when anything throws.
 */
package velrato.android.virtuagym.presentation.widget.card.accountnavigation.presenter

import velrato.android.coaching.domain.api.coachprofile.requester.CoachProfileRequester
import velrato.android.coaching.domain.model.coachprofile.CoachProfileMapper
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.presentation.base.Presenter
import velrato.android.logging.Logger
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.coach.membership.model.CoachMembershipInteractor
import velrato.android.virtuagym.presentation.screen.coach.membership.view.CoachMembershipActivity
import velrato.android.virtuagym.presentation.widget.card.accountnavigation.model.NavigationCardItem
import velrato.virtuagym.client.android.R
import kotlinx.coroutines.launch
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

class AccountNavigationCardPresenter @Inject constructor() : Presenter() {

    @Inject
    lateinit var networkDetector: NetworkDetector

    @Inject
    lateinit var coachMembershipInteractor: CoachMembershipInteractor

    @Inject
    lateinit var coachProfileRequester: CoachProfileRequester

    @Inject
    lateinit var coachProfileMapper: CoachProfileMapper

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var clubFeatures: ClubFeatures

    @Inject
    lateinit var navigator: Navigator

    val subscriptions = CompositeSubscription()

    lateinit var view: View

    interface View {
        fun showFeedbackDialog()
        fun openFitzone()
        fun showItems(items: List<NavigationCardItem>)
        fun showLoading()
        fun hideLoading()
        fun showErrorDialog()
    }

    /**
     * These keys are what the card stores in each item's type; an item whose type matches none of
     * them falls through handleItem and does nothing.
     */
    companion object {
        const val PROFILE_TYPE = "profile_type"
        const val MEMBERSHIP_TYPE = "membership_type"
        const val FITZONE_TYPE = "fitzone_type"
        const val FAQ_TYPE = "faq_type"
        const val FEEDBACK_TYPE = "feedback_type"
    }

    fun handleItem(item: NavigationCardItem) {
        when (item.type) {
            PROFILE_TYPE -> {
                // Connectivity is checked before launching, so when offline no request is made and
                // only the error dialog appears.
                if (networkDetector.isConnected()) {
                    scope.launch {
                        try {
                            view.showLoading()

                            val clubCode = userDetails.getPrimaryClubId()
                            val userId = userDetails.getUserId()
                            // A missing body or a null result both leave coachProfile null, which
                            // sends the user to the editor instead of the profile screen.
                            val coachProfile =
                                coachProfileRequester.getCoachProfile(userId, clubCode, false).body()?.result?.let {
                                    CoachProfileMapper.toCoachProfile(it)
                                }

                            if (coachProfile != null) {
                                // Loading is hidden in both branches before navigating, so the
                                // dialog is not left over the next screen.
                                view.hideLoading()

                                navigator.navigateToCoachProfile(coachProfile, false, null, arrayListOf())
                            } else {
                                view.hideLoading()
                                // Opens the profile editor with no profile passed in.
                                navigator.openProfessionalProfileEditor(null)
                            }
                        } catch (e: Throwable) {
                            Logger.logException(e)

                            view.hideLoading()
                            view.showErrorDialog()
                        }
                    }
                } else {
                    view.showErrorDialog()
                }
            }
            MEMBERSHIP_TYPE -> {
                // The navigator's activity serves as the Context for building the membership
                // intent.
                navigator.startIntent(CoachMembershipActivity.constructIntent(navigator.activity))
            }
            FITZONE_TYPE -> view.openFitzone()
            FAQ_TYPE -> {
                // The FAQ address and page title both come from string resources, read through the
                // navigator's activity.
                val url = navigator.activity.getString(R.string.freemium_coaching_faq_url)
                val faqTitle = navigator.activity.getString(R.string.faq)
                navigator.openWebPageWithTitle(url, faqTitle, true)
            }
            FEEDBACK_TYPE -> view.showFeedbackDialog()
        }
    }
}
