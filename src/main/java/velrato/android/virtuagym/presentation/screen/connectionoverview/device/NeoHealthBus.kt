package velrato.android.virtuagym.presentation.screen.connectionoverview.device

import velrato.android.common.data.RxBus
import rx.Observable
import rx.subjects.PublishSubject
import javax.inject.Inject

class NeoHealthBus @Inject constructor() : RxBus() {

    /**
     * The subject lives on the companion, so every bus instance shares one stream.
     */
    companion object {
        /**
         * JvmField exposes the subject as a static field so Java callers can reach it without the
         * Companion accessor.
         */
        @JvmField
        val subject: PublishSubject<Void> = PublishSubject.create()

        /** Emits when a device was bonded, unbonded or its scanner closed; the overview refreshes. */
        val scannerDialogCancelledObservable: PublishSubject<Void> get() = subject
    }
}
