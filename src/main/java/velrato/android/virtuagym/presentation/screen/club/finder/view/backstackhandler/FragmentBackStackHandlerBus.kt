package velrato.android.virtuagym.presentation.screen.club.finder.view.backstackhandler

import rx.subjects.PublishSubject
import javax.inject.Inject

/** Tells screens that a fragment was popped off the back stack. */
class FragmentBackStackHandlerBus @Inject constructor() {

    val onBackStackPopped: PublishSubject<Any>
        get() = Companion.onBackStackPopped

    companion object {
        @JvmField val onBackStackPopped: PublishSubject<Any> = PublishSubject.create()
    }
}
