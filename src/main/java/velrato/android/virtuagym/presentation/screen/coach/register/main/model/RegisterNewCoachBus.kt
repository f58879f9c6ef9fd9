/*
 * An injectable bus whose signal subjects live in the companion. Because of that, every instance
 * and every subscriber shares the same streams.
 */
package velrato.android.virtuagym.presentation.screen.coach.register.main.model

import velrato.android.common.data.RxBus
import javax.inject.Inject
import rx.subjects.PublishSubject

class RegisterNewCoachBus @Inject constructor() : RxBus() {

    /**
     * Each PublishSubject<Void> carries only the signal itself, not data. It delivers only to
     * observers subscribed at the moment of emission.
     */
    companion object {
        val registrationSucceeded = PublishSubject.create<Void>()
        val registrationFailed = PublishSubject.create<Void>()
        val termsAccepted = PublishSubject.create<Void>()
        val basicInfoCompleted = PublishSubject.create<Void>()
    }
}
