/*
 * Carries sync events through process-wide PublishSubjects held in the companion, so every SyncBus
 * instance and direct companion callers share one set of streams. Senders push sync-finished
 * options, and subscribers register through RxBus.subscribeOnUi, keeping the returned Subscription
 * to unsubscribe later. A PublishSubject replays nothing, so a subscriber sees only events sent
 * after it subscribes.
 */
package velrato.android.common.domain.sync

import velrato.android.common.data.RxBus
import velrato.android.common.data.api.errorhandling.HttpError
import velrato.android.logging.Logger
import javax.inject.Inject
import rx.Subscription
import rx.functions.Action1
import rx.subjects.PublishSubject

/**
 * Event bus for sync events, built on RxJava subjects.
 */
class SyncBus @Inject constructor() : RxBus() {

    // The injected bus is used like the companion, so its calls go to the same shared streams.
    fun sendSyncFinished(option: CommonSyncTimestampTracker.Options) = Companion.sendSyncFinished(option)

    /**
     * Only OnSyncFinishedAction is accepted, so each receiver filters events by its own options
     * value.
     */
    fun subscribeSyncFinished(action: OnSyncFinishedAction): Subscription = Companion.subscribeSyncFinished(action)

    fun subscribeHttpError(action: Action1<in HttpError>): Subscription = Companion.subscribeHttpError(action)

    fun subscribeNoConnectionError(action: Action1<in Void>): Subscription = Companion.subscribeNoConnectionError(action)

    companion object {

        val sSyncFinishedObservable = PublishSubject.create<SyncOptions>()
        val sHttpErrorObservable = PublishSubject.create<HttpError>() // Used when the API responds with an error code
        val sNoConnectionErrorObservable = PublishSubject.create<Void>()
        val genericEventSubject = PublishSubject.create<Void>()

        fun sendSyncFinished(option: CommonSyncTimestampTracker.Options) {
            Logger.logMessage("$option sync finished event sent", "SyncBus")
            // With no subscribers yet, this event is simply dropped.
            sSyncFinishedObservable.onNext(option)
        }

        fun subscribeSyncFinished(action: OnSyncFinishedAction): Subscription {
            return RxBus.subscribeOnUi(sSyncFinishedObservable, action)
        }

        fun subscribeHttpError(action: Action1<in HttpError>): Subscription {
            return RxBus.subscribeOnUi(sHttpErrorObservable, action)
        }

        fun subscribeNoConnectionError(action: Action1<in Void>): Subscription {
            return RxBus.subscribeOnUi(sNoConnectionErrorObservable, action)
        }
    }
}
