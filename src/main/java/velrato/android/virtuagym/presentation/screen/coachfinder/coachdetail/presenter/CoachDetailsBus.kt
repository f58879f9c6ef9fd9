package velrato.android.virtuagym.presentation.screen.coachfinder.coachdetail.presenter

import velrato.android.coaching.domain.model.coachprofile.CoachProfile
import velrato.android.common.data.RxBus
import rx.Subscription
import rx.functions.Action1
import rx.subjects.PublishSubject
import javax.inject.Inject

class CoachDetailsBus @Inject constructor() : RxBus() {

    companion object {
        /**
         * Static subjects are shared by every bus instance; a PublishSubject delivers only to
         * subscribers present when a value is emitted, so late subscribers miss the loaded
         * profile.
         */
        val sCoachProfileLoaded = PublishSubject.create<CoachProfile>()

        @JvmStatic
        val connectedCoachIdsSubject = PublishSubject.create<ArrayList<Long>>()
        /**
         * Delivers profile events through subscribeOnUi so the action runs on the UI thread.
         */
        @JvmStatic
        fun subscribeToProfileLoaded(action: Action1<CoachProfile>): Subscription =
            subscribeOnUi(sCoachProfileLoaded, action)
    }

    /** Delivers each new list of connected coach ids on the UI thread. */
    fun subscribeToOnConnectedCoachesChanged(action: Action1<ArrayList<Long>>): Subscription =
        subscribeOnUi(connectedCoachIdsSubject, action)

    /** Publishes the full list of the member's connected coach ids to the coach detail screen. */
    fun onConnectedCoachesLoaded(connectedCoachIds: ArrayList<Long>) = connectedCoachIdsSubject.onNext(connectedCoachIds)
}
