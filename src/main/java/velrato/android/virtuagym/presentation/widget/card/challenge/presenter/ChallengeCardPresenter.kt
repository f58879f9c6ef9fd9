/*
 * Loads the challenges the current account has joined that are still in progress and hands them to
 * a view. loadJoinedChallenges returns at once when the club has challenges turned off. Otherwise
 * it launches a coroutine on presenterScope that asks the model's requester for the joined
 * challenges. renderChallenges then shows either the empty state or the list. The view has to be
 * assigned before loading, because every outcome, failure included, calls into it.
 */
package velrato.android.virtuagym.presentation.widget.card.challenge.presenter

import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.prefs.VelratoPrefs
import velrato.android.common.presentation.base.Presenter
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.virtuagym.domain.model.challenge.Challenge
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.widget.card.challenge.model.ChallengeCardModel
import kotlinx.coroutines.launch
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

class ChallengeCardPresenter @Inject constructor()
    : Presenter() {

    @Inject
    lateinit var prefs: VelratoPrefs

    @Inject lateinit var navigator: Navigator
    @Inject lateinit var resourceRetriever: ResourceRetriever
    @Inject lateinit var model: ChallengeCardModel
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var clubFeatures: ClubFeatures

    lateinit var view: View
    val subscriptions = CompositeSubscription()

    interface View {
        fun showError()
        fun showLoading()
        fun showChallenges(challenges: List<Challenge>)
        fun onReset()
        fun showEmptyState()
        fun setCardTitle(title: String)
        fun hideLoading()
        fun showContent()
    }

    /**
     * The branch is chosen from the injected userDetails, while the ids come from
     * model.userDetails. Family accounts query by otherUserId and other accounts query for the
     * logged-in user. Both calls pass the club id converted to Int and the "in_progress" status.
     * Any exception from either request ends in view.showError.
     */
    fun loadJoinedChallenges() {
        if (!clubFeatures.isChallengesEnabled()) {
            return
        }

        if (userDetails.isFamilyAccount) {
            presenterScope.launch {
                try {
                    val challenges = model.challengeRequester.getJoinedForOtherUser(
                            model.userDetails.clubId.toInt(), model.userDetails.otherUserId, "in_progress")
                    renderChallenges(challenges)
                } catch (e: Exception) {
                    view.showError()
                }
            }
        } else {
            presenterScope.launch {
                try {
                    val challenges = model.challengeRequester.getJoinedForLoggedInUser(
                            model.userDetails.clubId.toInt(), "in_progress")
                    renderChallenges(challenges)
                } catch (e: Exception) {
                    view.showError()
                }
            }
        }
    }

    /**
     * A non-empty list first gets onReset and then showChallenges. showContent runs in both
     * branches, so the card is shown whether or not there were results.
     */
    private fun renderChallenges(challenges: List<Challenge>) {
        if (challenges.isEmpty()) {
            view.showEmptyState()
        }
        else {
            view.onReset()
            view.showChallenges(challenges)
        }
        view.showContent()
    }
}
