/*
 * Drives a card that lets the member connect to or leave the coach held in coachProfile.
 * updateCardState picks the connected or disconnected look by checking that coach's memberId
 * against connectedCoachesIds. connectWithCoach and leaveCoach each look up the club member for
 * the current club, call the coaches requester, update connectedCoachesIds and publish it on
 * coachDetailsBus. Any failure is logged and reported through view.showError. coachProfile and
 * view must be set before these methods run.
 */
package velrato.android.virtuagym.presentation.widget.card.coachfinder.connecttocoach.presenter

import androidx.compose.runtime.internal.StabilityInferred
import velrato.android.coaching.domain.api.clubmember.coaches.requester.ClubMemberCoachesRequester
import velrato.android.coaching.domain.model.coachprofile.CoachProfile
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.db.clubmember.ClubMemberRepository
import velrato.android.common.presentation.base.Presenter
import velrato.android.logging.Logger
import velrato.android.virtuagym.presentation.screen.coachfinder.coachdetail.presenter.CoachDetailsBus
import velrato.android.virtuagym.presentation.widget.card.coachfinder.connecttocoach.view.ConnectDisconnectWithCoachCard
import kotlinx.coroutines.launch
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

@StabilityInferred(parameters = 0)
public class ConnectDisconnectWithCoachCardPresenter @Inject constructor() : Presenter() {

    @Inject
    public lateinit var coachDetailsBus: CoachDetailsBus

    public lateinit var view: View

    public lateinit var coachProfile: CoachProfile

    /** Whether the profile loaded event has set [coachProfile] yet. */
    public fun hasCoachProfile(): Boolean = ::coachProfile.isInitialized

    @Inject
    public lateinit var userDetails: UserDetails

    @Inject
    public lateinit var clubMemberCoachesRequester: ClubMemberCoachesRequester

    @Inject
    public lateinit var clubMeRepository: ClubMemberRepository

    val subscriptions: CompositeSubscription = CompositeSubscription()

    /**
     * Shared state that updateCardState reads and that the two requests extend or replace.
     */
    var connectedCoachesIds: ArrayList<Long> = ArrayList()

    public fun updateCardState() {
        // Does nothing until coachProfile is set, so an early call leaves the card unchanged.
        if (::coachProfile.isInitialized) {
            if (connectedCoachesIds.contains(coachProfile.memberId)) {
                view.showConnectedCoach(coachProfile.firstName)
            } else {
                view.showDisconnectedCoach(coachProfile.firstName)
            }
        }
    }

    public fun connectWithCoach() {
        scope.launch {
            try {
                val clubMember = clubMeRepository.findByClubIdAsync(UserDetails.getCurrentClubId())
                // With no stored club member for the current club there are no ids to send, so the
                // request is skipped.
                if (clubMember == null) {
                    view.showError()
                    return@launch
                }
                // Reading the lateinit property throws if no profile was set, and the catch below
                // turns that into an error shown to the user.
                val coachProfile = this@ConnectDisconnectWithCoachCardPresenter.coachProfile
                clubMemberCoachesRequester.connectToCoach(clubMember.clubId, clubMember.memberId, coachProfile.memberId)
                // Connecting updates the list locally instead of refetching it, so a later
                // updateCardState shows this coach as connected.
                connectedCoachesIds.add(coachProfile.memberId)
                coachDetailsBus.onConnectedCoachesLoaded(connectedCoachesIds)
            } catch (throwable: Throwable) {
                Logger.logException(throwable)
                view.showError()
            }
        }
    }

    public fun leaveCoach() {
        scope.launch {
            try {
                val clubMember = clubMeRepository.findByClubIdAsync(UserDetails.getCurrentClubId())
                if (clubMember == null) {
                    view.showError()
                    return@launch
                }
                val coachProfile = this@ConnectDisconnectWithCoachCardPresenter.coachProfile
                clubMemberCoachesRequester.leaveCoach(clubMember.clubId, clubMember.memberId, coachProfile.memberId)
                // Leaving refetches the full list from the requester instead of removing one id
                // locally.
                connectedCoachesIds = clubMemberCoachesRequester.getConnectedCoachIds(clubMember.clubId, clubMember.memberId) as ArrayList<Long>
                coachDetailsBus.onConnectedCoachesLoaded(connectedCoachesIds)
            } catch (throwable: Throwable) {
                Logger.logException(throwable)
                view.showError()
            }
        }
    }

    /**
     * Implemented by the card; the presenter shown here calls only showConnectedCoach,
     * showDisconnectedCoach and showError.
     */
    public interface View {

        public fun isConnected(): Boolean

        public fun showConnectedCoach(coachName: String)

        public fun showDisconnectedCoach(coachName: String)

        public fun showError()

        public fun setCardState(state: ConnectDisconnectWithCoachCard.State)

        public fun setCoachProfilePicture(coachProfilePictureUrl: String)

        public fun setUserProfilePicture(userProfilePictureUrl: String)

        public fun showConnectConfirmDialog(coachName: String)

        public fun showDisconnectConfirmDialog(coachName: String)

        public fun showDisconnectConfirmCreditDialog(coachName: String)
    }
}
