package velrato.android.virtuagym.presentation.navigation

import velrato.android.common.data.RxBus
import javax.inject.Inject
import rx.subjects.PublishSubject

class DeeplinkBus @Inject constructor() : RxBus() {

    companion object {
        /**
         * Shared through the companion object, so every DeeplinkBus instance publishes to and
         * observes the same subject.
         */
        @JvmField
        val deeplinkSubject: PublishSubject<Nothing?> = PublishSubject.create()

        init {
            // A second subject is created here but not kept
            PublishSubject.create<Nothing?>()
        }
    }
}
