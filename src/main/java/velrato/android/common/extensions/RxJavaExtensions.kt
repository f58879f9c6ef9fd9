package velrato.android.common.extensions

import rx.Completable
import rx.Observable
import rx.Single
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription
import velrato.android.logging.Logger
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

/*
 * Extension forms of the Rx helpers: work runs on the io scheduler and results arrive on the
 * main thread; every subscribe helper logs errors instead of letting them crash the app.
 */

private val logError: (Throwable) -> Unit = { Logger.logException(it) }

fun <T> Single<T>.applySchedulers(): Single<T> =
    subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

fun <T> Observable<T>.applySchedulers(): Observable<T> =
    subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

fun Completable.applySchedulers(): Completable =
    subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

fun <T> Single<T>.withSchedulers(): Single<T> = applySchedulers()

fun <T> Single<T>.async(): Single<T> = applySchedulers()

fun <T> Observable<T>.withSchedulers(): Observable<T> = applySchedulers()

fun <T> Single<T>.toMainThreadSingle(): Single<T> = applySchedulers()

/** Suspends until the single succeeds and returns its value, or throws its error. */
suspend fun <T> Single<T>.await(): T = suspendCancellableCoroutine { continuation ->
    val subscription = subscribe(
        { value -> continuation.resume(value) },
        { error -> continuation.resumeWithException(error) }
    )
    continuation.invokeOnCancellation { subscription.unsubscribe() }
}

suspend fun <T> Single<T>.awaitSingle(): T = await()

/** Suspends until the counting single (a count of stored rows) gives its count. */
suspend fun awaitResourceCount(count: Single<Int>): Int = count.await()

fun <T> Single<T>.subscribeWith(onSuccess: (T) -> Unit): Subscription = subscribe({ onSuccess(it) }, logError)

fun <T> Observable<T>.subscribeWith(onNext: (T) -> Unit): Subscription = subscribe({ onNext(it) }, logError)

fun <T> Observable<T>.subscribeOnNext(onNext: (T) -> Unit): Subscription = subscribe({ onNext(it) }, logError)

/** Runs [function] on the first item, after which the subscription ends by itself. */
fun <T> Observable<T>.subscribeAndUnsubscribe(function: () -> Unit): Subscription =
    take(1).subscribe({ function() }, logError)

fun <T> Single<T>.subscribeOnNext(onSuccess: (T) -> Unit): Subscription = subscribe({ onSuccess(it) }, logError)

fun <T> Observable<T>.subscribeOnMain(onNext: (T) -> Unit): Subscription =
    observeOn(AndroidSchedulers.mainThread()).subscribe({ onNext(it) }, logError)

fun <T> Single<T>.subscribeSafely(onSuccess: (T) -> Unit): Subscription = subscribe({ onSuccess(it) }, logError)

fun <T> Observable<T>.subscribeSafely(onNext: (T) -> Unit): Subscription = subscribe({ onNext(it) }, logError)

fun <T> Single<T>.subscribeOnResult(onSuccess: (T) -> Unit): Subscription = subscribe({ onSuccess(it) }, logError)

/** Hands the error to onError after logging it. */
fun <T> Single<T>.subscribeOnResult(onSuccess: (T) -> Unit, onError: (Throwable) -> Unit): Subscription =
    subscribe({ onSuccess(it) }, { logError(it); onError(it) })

fun <T> Single<T>.subscribeToResult(onSuccess: (T) -> Unit): Subscription = subscribe({ onSuccess(it) }, logError)

fun <T> Observable<T>.subscribeToResult(onNext: (T) -> Unit): Subscription = subscribe({ onNext(it) }, logError)

fun <T> Single<T>.subscribeWithAction(action: (T) -> Unit): Subscription = subscribe({ action(it) }, logError)

fun <T> Observable<T>.subscribeWithAction(action: (T) -> Unit): Subscription = subscribe({ action(it) }, logError)

fun <T> Single<T>.subscribeOnSuccess(onSuccess: (T) -> Unit): Subscription = subscribe({ onSuccess(it) }, logError)

fun <T> Observable<T>.subscribeOnSuccess(onNext: (T) -> Unit): Subscription = subscribe({ onNext(it) }, logError)

/** Runs the single for its side effects; the value is dropped and errors are logged. */
fun <T> Single<T>.subscribeIgnoringResult(): Subscription = subscribe({ }, logError)

fun <T> Observable<T>.subscribeIgnoringResult(): Subscription = subscribe({ }, logError)

fun <T> Single<T>.subscribeSilently(): Subscription = subscribe({ }, logError)

fun <T> Observable<T>.subscribeSilently(): Subscription = subscribe({ }, logError)

fun Completable.subscribeSilently(): Subscription = subscribe({ }, logError)

fun <T> Single<T>.subscribeAndForget(): Subscription = subscribe({ }, logError)

fun <T> Observable<T>.subscribeAndForget(): Subscription = subscribe({ }, logError)

/** Subscribes and keeps the subscription in this composite, so it ends with the others. */
fun <T> CompositeSubscription.subscribeAndAdd(single: Single<T>, onSuccess: (T) -> Unit): Subscription =
    single.subscribe({ onSuccess(it) }, logError).also { add(it) }

/** All singles' values in the order of the list; an empty list gives an empty list. */
fun <T> List<Single<out T>>.zipAll(): Single<List<T>> =
    if (isEmpty()) {
        Single.just(emptyList())
    } else {
        @Suppress("UNCHECKED_CAST")
        Single.zip(this) { values -> values.map { it as T } }
    }

fun <T> List<Single<out T>>.combineAll(): Single<List<T>> = zipAll()
