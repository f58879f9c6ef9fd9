package velrato.android.common.extensions

import rx.Single
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/** Runs the work on a new thread and hands the result to the main thread. */
fun <T> Single<T>.runOnNewThread(): Single<T> =
    subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
