/*
 * Sends each locally deleted medical-info entry to the server and then deletes those same rows
 * locally by local id. runBlocking holds the subscribing thread meanwhile.
 */
package velrato.android.virtuagym.domain.sync.task.coach.medical

import velrato.android.coaching.domain.api.medicalinfo.requester.MedicalInfoApiRequester
import velrato.android.coaching.domain.db.medical.MedicalInfoDataMapper
import velrato.android.coaching.domain.db.medical.MedicalInfoRepository
import velrato.android.coaching.domain.db.medical.operation.DeleteMedicalInfoByLocalId
import velrato.android.common.domain.sync.OnSyncError
import kotlinx.coroutines.runBlocking
import rx.Single
import rx.SingleSubscriber
import javax.inject.Inject

/** Sends the medical information that the coach deleted, then removes it locally; gives the count. */
class SendDeletedMedicalInfo @Inject constructor() : Single.OnSubscribe<Any> {

    @Inject lateinit var medicalInfoRepository: MedicalInfoRepository
    @Inject lateinit var medicalInfoApiRequester: MedicalInfoApiRequester
    @Inject lateinit var medicalInfoDataMapper: MedicalInfoDataMapper

    override fun call(subscriber: SingleSubscriber<in Any>) {
        runBlocking {
            try {
                val deleted = medicalInfoRepository.findDeleted()
                // All deletes are sent before any local row goes. If one request throws, the loop
                // stops and nothing is removed locally. The next run finds every row again, so the
                // entries already sent are sent a second time.
                deleted.forEach { medicalInfoApiRequester.delete(it) }
                // When nothing is deleted, no request goes out and the count comes from
                // DeleteMedicalInfoByLocalId on the empty list.
                subscriber.onSuccess(DeleteMedicalInfoByLocalId(deleted).execute())
            } catch (e: Throwable) {
                OnSyncError(subscriber).call(e)
            }
        }
    }
}
