package velrato.android.virtuagym.presentation.screen.diary.detail

import velrato.android.common.data.RxBus
import velrato.android.common.data.unit.Timestamp
import rx.subjects.PublishSubject
import javax.inject.Inject

class ActivityDiaryDayBus @Inject constructor() : RxBus() {

    /**
     * The subject lives in the companion object, so every bus instance publishes and subscribes on
     * one shared stream of timestamps.
     */
    companion object {
        @JvmField
        val timestampSubject: PublishSubject<Timestamp> = PublishSubject.create()

        /** Asks the training details screen to scroll to the end of its list. */
        @JvmField
        val requestToScrollToBottomObservable: PublishSubject<Unit> = PublishSubject.create()
    }
}
