/*
 * Runs medical info sync as four steps in a fixed order: send deletions, send unsynced records,
 * send updates, then download. Each injected step serves as a Single's OnSubscribe, and
 * Single.concat subscribes to each step only after the previous one finishes. An error stops the
 * remaining steps and goes to OnSyncError. Work is subscribed to and observed on the io scheduler.
 */
package velrato.android.virtuagym.domain.sync.task.coach.medical

import velrato.android.common.domain.sync.OnSuccessLogTime
import velrato.android.common.domain.sync.OnSyncError
import velrato.android.common.domain.sync.task.SyncTask
import velrato.android.logging.Logger

import javax.inject.Inject

import rx.Single
import rx.SingleSubscriber
import rx.schedulers.Schedulers

class CoachClientMedicalInfoSyncTask @Inject constructor() : SyncTask() {

    @Inject lateinit var sendDeletedMedicalInfo: SendDeletedMedicalInfo
    @Inject lateinit var sendUpdatedMedicalInfo: SendUpdatedMedicalInfo
    @Inject lateinit var sendUnsyncedMedicalInfo: SendUnsyncedMedicalInfo
    @Inject lateinit var downloadMedicalInfo: DownloadMedicalInfo

    /**
     * Meets the Single<Number> contract by passing a Number value through and replacing any other
     * value with 0, so a String result becomes 0.
     */
    override fun sync(): Single<Number> = Single.create<Any> { runMedicalInfoSync(it) }.map { it as? Number ?: 0 }

    fun runMedicalInfoSync(subscriber: SingleSubscriber<in Any>) {
        Logger.log("Run medical info sync task")
        // Single.create wraps each step, so the step's own code runs only when concat subscribes
        // to it, not here.
        val sendDeletedMedicalInfoSingle = Single.create(sendDeletedMedicalInfo)
        val sendUnsyncedMedicalInfoSingle = Single.create(sendUnsyncedMedicalInfo)
        val sendUpdatedMedicalInfoSingle = Single.create(sendUpdatedMedicalInfo)
        val downloadMedicalInfoSingle = Single.create(downloadMedicalInfo)

        Single.concat(
            sendDeletedMedicalInfoSingle,
            sendUnsyncedMedicalInfoSingle,
            sendUpdatedMedicalInfoSingle,
            downloadMedicalInfoSingle
        ).subscribeOn(Schedulers.io()).observeOn(
            Schedulers.io()
        ).subscribe({}, OnSyncError(subscriber), OnSuccessLogTime<Any>(subscriber, "medical info sync task finished"))
    }
}
