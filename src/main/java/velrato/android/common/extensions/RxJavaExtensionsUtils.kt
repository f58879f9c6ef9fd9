package velrato.android.common.extensions

import velrato.android.common.data.rxjava.OnErrorLogException
import kotlinx.coroutines.supervisorScope
import rx.Observable
import rx.Single
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.internal.util.ScalarSynchronousSingle
import rx.schedulers.Schedulers
import rx.subjects.PublishSubject
import rx.subscriptions.CompositeSubscription
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * Module that contains Rx related utility methods.
 * All Rx helper methods should be implemented in this class and typically have the following goals:
 * - Reduce method verbosity (set rx.Schedulers etc. in one spot)
 * - Ensure uniform behavior of async operations (always log error, enforce background-> foreground play, ...)
 */
fun <T> singleIoToMain(single: Single<T>): Single<T> {
    return single.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}

fun <T> subscribeSingle(single: Single<T>): Subscription = single.subscribe(
    { },
    OnErrorLogException()
)

fun <T> subscribeOnSuccess(single: Single<T>, onSuccess: (T) -> Unit): Subscription = single.subscribe(
    { onSuccess.invoke(it) },
    OnErrorLogException()
)

fun <T> subscribeWithAction(
    single: Single<T>,
    onSuccess: Action1<in T>
): Subscription = single.subscribe(
    onSuccess,
    OnErrorLogException()
)

fun <T> executeIn(
    subscription: CompositeSubscription,
    single: Single<T>
) {
    executeSingleIn(subscription, single, { _ -> })
}

fun <T> executeSingleIn(
    subscription: CompositeSubscription,
    single: Single<T>,
    onSuccess: (T) -> Unit
) {
    // Keeping the subscription in the composite lets clearing it cancel work still pending.
    subscription.add(subscribeOnSuccess(singleIoToMain(single), onSuccess))
}

fun runDelayed(timeMs: Long, function: () -> Unit): Subscription {
    val timeout = Observable.timer(timeMs, TimeUnit.MILLISECONDS)
        .take(1)

    // Runs the function on the main thread once the timer's single tick completes.
    return subscribeWithCallbacks(observableIoToMain(timeout)) { function.invoke() }
}

/**
 * Create the desired subscription, invoking onSuccess once the observable completes.
 */
fun <T> subscribeWithCallbacks(observable: Observable<T>, onSuccess: () -> Unit): Subscription {
    // onSuccess runs only on completion, not for each item, and never after an error.
    return observable.subscribe(
        { },
        OnErrorLogException(),
        { onSuccess.invoke() }
    )
}

fun <T> Observable<T>.subscribeUnit(function: () -> Unit): Subscription {
    return subscribe(
        { function.invoke() },
        OnErrorLogException()
    )
}

fun <T> subscribeSubject(subject: PublishSubject<T>, onSuccess: Action1<T>): Subscription {
    // Subject events are delivered on the main thread.
    return observableIoToMain(subject).subscribe(
        onSuccess,
        OnErrorLogException()
    )
}

fun <T> observableIoToMain(observable: Observable<T>): Observable<T> {
    return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}

fun combineToSingle(
    singles: ArrayList<Single<*>>
): Single<*> {
    // An empty input emits an empty list at once, without switching threads.
    if (singles.isEmpty()) {
        return ScalarSynchronousSingle.create(ArrayList<Any>())
    }

    // Results come back as a list in the same order as the singles.
    return Single.zip(singles) { it.toList() }.subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
}

/**
 * Disclaimer: only use in a simple and limited nature! - typically where codebase would benefit hugely
 * from the default coroutines usages (eg suspend functions) and shouldn't (or cannot) be refactored.
 * ie using coroutines stand-alone would in most cases be wrong (but still more appropriate than this).
 * This function will execute the Single and return the result as suspend function.
 */
@Deprecated(message = "Only use in a simple context, typically as last resort over using coroutines")
suspend inline fun <T> Single<T>.runSingleAsync(): T {
    return supervisorScope {
        // Suspends until the single emits; its error is rethrown from this call.
        suspendCoroutine { block ->
            run { this@runSingleAsync.observeOn(Schedulers.io()).subscribeOn(Schedulers.io()).subscribe({ block.resume(it) }, { block.resumeWithException(it) }) }
        }
    }
}

/**
 * The Rx helpers under the facade name that Kotlin callers write (RxJavaExtensionsUtils.x(source, ...)).
 * Work runs on io with results on the main thread where schedulers are applied; errors are logged.
 */
object RxJavaExtensionsUtils {
    fun <T> applySchedulers(single: Single<T>): Single<T> = single.applySchedulers()

    fun <T> applySchedulers(observable: Observable<T>): Observable<T> = observable.applySchedulers()

    fun <T> defaultSchedulers(single: Single<T>): Single<T> = single.applySchedulers()

    fun <T> defaultSchedulers(observable: Observable<T>): Observable<T> = observable.applySchedulers()

    suspend fun <T> await(single: Single<T>): T = single.await()

    fun <T> subscribe(single: Single<T>, onSuccess: (T) -> Unit): Subscription = single.subscribeOnSuccess(onSuccess)

    fun <T> subscribe(observable: Observable<T>, onNext: (T) -> Unit): Subscription = observable.subscribeOnNext(onNext)

    fun <T> subscribeTo(observable: Observable<T>, onNext: (T) -> Unit): Subscription = observable.subscribeOnNext(onNext)

    fun <T> subscribeWith(single: Single<T>, onSuccess: (T) -> Unit): Subscription = single.subscribeOnSuccess(onSuccess)

    fun <T> subscribeWith(observable: Observable<T>, onNext: (T) -> Unit): Subscription = observable.subscribeOnNext(onNext)

    fun <T> subscribeOnNext(single: Single<T>, onSuccess: (T) -> Unit): Subscription = single.subscribeOnSuccess(onSuccess)

    fun <T> subscribeOnNext(observable: Observable<T>, onNext: (T) -> Unit): Subscription = observable.subscribeOnNext(onNext)

    fun <T> subscribeOnSuccess(single: Single<T>, onSuccess: (T) -> Unit): Subscription =
        velrato.android.common.extensions.subscribeOnSuccess(single, onSuccess)

    fun <T> subscribeWithAction(single: Single<T>, onSuccess: Action1<in T>): Subscription =
        velrato.android.common.extensions.subscribeWithAction(single, onSuccess)

    fun <T> subscribeWithResult(single: Single<T>, onSuccess: (T) -> Unit): Subscription = single.subscribeOnSuccess(onSuccess)

    fun <T> subscribeWithHandler(single: Single<T>, onSuccess: (T) -> Unit): Subscription = single.subscribeOnSuccess(onSuccess)

    /** Delivers the single's value to the action on the main thread. */
    fun <T> subscribeOnUi(single: Single<T>, onSuccess: Action1<in T>): Subscription =
        single.applySchedulers().subscribe(onSuccess, OnErrorLogException())

    fun runDelayed(timeMs: Long, function: () -> Unit): Subscription = velrato.android.common.extensions.runDelayed(timeMs, function)

    fun executeAfterDelay(delayMs: Long, function: () -> Unit): Subscription =
        velrato.android.common.extensions.runDelayed(delayMs, function)

    fun <T> combineSingles(singles: List<Single<out T>>): Single<List<T>> = singles.zipAll()

    fun <T> zip(singles: List<Single<out T>>): Single<List<T>> = singles.zipAll()
}
