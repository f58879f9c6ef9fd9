/*
 * Runs the user's mine and used plan definition downloads in sequence on the IO scheduler and
 * reports to the caller's subscriber. When both complete, the PLAN_DEFINITION_MINE sync timestamp
 * is recorded; an error from either goes to the sync error handler.
 */
package velrato.android.activity_core.domain.sync.plandefinition.download

import velrato.android.common.domain.sync.CommonOnSuccessUpdateSyncTimestamp
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.OnSyncError
import javax.inject.Inject
import rx.Observable
import rx.Single
import rx.SingleSubscriber
import rx.internal.util.UtilityFunctions
import rx.schedulers.Schedulers

/**
 * Used to download all plan definitions (from 2 different streams)
 */
internal class DownloadAllUserPlanDefinitions @Inject constructor() : Single.OnSubscribe<Long> {

    @Inject
    lateinit var downloadUserMinePlanDefinitions: DownloadUserMinePlanDefinitions

    @Inject
    lateinit var downloadUserUsedPlanDefinitions: DownloadUserUsedPlanDefinitions

    override fun call(subscriber: SingleSubscriber<in Long>) {
        // concatMap with identity starts the second download only after the first completes, so a
        // failure in the first skips the second. Emitted values are dropped, and call returns
        // before the work ends.
        Observable.from(kotlin.arrayOf(
                Single.create(downloadUserMinePlanDefinitions).toObservable(),
                Single.create(downloadUserUsedPlanDefinitions).toObservable()
        )).concatMap(UtilityFunctions.identity<Observable<Long>>()
        ).observeOn(Schedulers.io()
        ).subscribeOn(Schedulers.io()
        ).subscribe(
                { },
                OnSyncError(subscriber),
                CommonOnSuccessUpdateSyncTimestamp(subscriber, "user plan definitions synced", CommonSyncTimestampTracker.Options.PLAN_DEFINITION_MINE)
        )
    }

}
