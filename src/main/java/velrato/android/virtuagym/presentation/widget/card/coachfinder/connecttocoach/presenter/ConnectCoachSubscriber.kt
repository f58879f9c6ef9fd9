/*
 * Routes two coach-detail events into the shared presenter and redraws its view: type 0 receives a
 * CoachProfile and any other type receives the list of connected coach ids. The ids branch reads
 * the profile stored by the type 0 branch, so the card state chosen depends on whether the profile
 * event arrived first.
 */
package velrato.android.virtuagym.presentation.widget.card.coachfinder.connecttocoach.presenter

import velrato.android.coaching.domain.model.coachprofile.CoachProfile
import velrato.android.virtuagym.presentation.widget.card.coachfinder.connecttocoach.view.ConnectDisconnectWithCoachCard
import rx.functions.Action1

/**
 * RxJava action that handles the coach profile loaded and connected coaches changed events of the connect with coach card.
 * Type 0 handles the loaded coach profile, any other type handles the list of connected coach ids.
 */
class ConnectCoachSubscriber(private val presenter: ConnectDisconnectWithCoachCardPresenter, private val type: Int) : Action1<Any> {
    override fun call(data: Any) {
        when (type) {
            0 -> {
                // profile loaded event
                val profile: CoachProfile = data as CoachProfile
                presenter.coachProfile = profile

                // Pictures are set only for non-guest users, because the card's isConnected just
                // checks isGuest.
                if (presenter.view.isConnected()) {
                    presenter.view.setUserProfilePicture(presenter.userDetails.getAvatarUrl())
                    presenter.view.setCoachProfilePicture(presenter.coachProfile?.thumbId ?: "")
                }
            }
            else -> {
                // Unchecked cast: at runtime only the ArrayList type is checked, not that its
                // elements are Long.
                presenter.connectedCoachesIds = data as ArrayList<Long>

                if (presenter.hasCoachProfile()) {
                    // Example: ids [5, 9] with memberId 9 gives CONNECTED_WITH_COACH, with
                    // memberId 3 gives CONNECTED_WITH_OTHER_COACH, and an empty list gives
                    // NOT_CONNECTED.
                    if (presenter.connectedCoachesIds.isNotEmpty() && presenter.connectedCoachesIds.contains(presenter.coachProfile!!.memberId)) {
                        presenter.view.setCardState(ConnectDisconnectWithCoachCard.State.CONNECTED_WITH_COACH)
                    } else if (presenter.connectedCoachesIds.isNotEmpty()) {
                        presenter.view.setCardState(ConnectDisconnectWithCoachCard.State.CONNECTED_WITH_OTHER_COACH)
                    } else {
                        presenter.view.setCardState(ConnectDisconnectWithCoachCard.State.NOT_CONNECTED)
                    }
                } else {
                    // Without a loaded profile the ids cannot be matched to this coach, so this
                    // state is used whatever the list holds.
                    presenter.view.setCardState(ConnectDisconnectWithCoachCard.State.CONNECTED_WITH_OTHER_COACH)
                }
            }
        }
    }
}
