package velrato.android.common.data

import rx.Single
import rx.SingleSubscriber
import rx.schedulers.Schedulers

/**List of Single observables to zip*/
class ZipSinglesAction<T : Number, S: Single<T>>(private val singles: List<S>) : Single.OnSubscribe<T> {

    override fun call(singleSubscriber: SingleSubscriber<in T>) {
        if (singles.isEmpty()) {
            // With no singles the result is zero, cast to T.
            singleSubscriber.onSuccess(0 as T)
        } else {
            /**Sum the values of the singles into a total*/
            Single.zip(singles) { it.fold(0.toDouble()) { sum: Double, a: Any -> sum + (a as T).toDouble() } as T }
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(singleSubscriber)
        }
    }
}
