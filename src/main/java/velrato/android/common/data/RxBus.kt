package velrato.android.common.data

import velrato.android.common.data.rxjava.OnErrorLogException

import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.subjects.PublishSubject

abstract class RxBus {

    companion object {
        /**
         * This is a convenience method that handles common implementation details when
         * subscribing to a [PublishSubject]. In particular, it sets up the observation
         * to happen on the android main thread, and it allows you to specify an [Action1]
         * that will subscribe to the emissions.
         * @param observable The [PublishSubject] that you want to subscribe to.
         * @param action The [Action1] that will be passed the values emitted from the
         *               observable.
         * @param <T>    The type of data handled by the observable and action
         */
        @JvmStatic
        fun <T> subscribeOnUi(observable: PublishSubject<T>, action: Action1<in T>): Subscription {
            // Errors are routed to OnErrorLogException, so a failing emission is logged instead of
            // crashing the subscriber.
            return observable
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(action, OnErrorLogException())
        }
    }

    /** The same as the static [subscribeOnUi], for callers that hold a bus. */
    @JvmName("subscribeOnUiOfBus")
    fun <T> subscribeOnUi(observable: PublishSubject<T>, action: Action1<in T>): Subscription =
        Companion.subscribeOnUi(observable, action)
}
