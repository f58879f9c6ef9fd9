/*
 * Sends each locally edited medical-info entry with a PUT and then marks it clean, one entry at a
 * time. runBlocking holds the subscribing thread meanwhile.
 */
package velrato.android.virtuagym.domain.sync.task.coach.medical

import velrato.android.coaching.domain.api.medicalinfo.requester.MedicalInfoApiRequester
import velrato.android.coaching.domain.db.medical.MedicalInfoDataMapper
import velrato.android.coaching.domain.db.medical.MedicalInfoRepository
import velrato.android.coaching.domain.db.medical.operation.CleanMedicalInfoByLocalId
import velrato.android.common.domain.sync.OnSyncError
import kotlinx.coroutines.runBlocking
import rx.Single
import rx.SingleSubscriber
import javax.inject.Inject

/** Sends the medical information that the coach edited, then marks it clean; gives the count. */
class SendUpdatedMedicalInfo @Inject constructor() : Single.OnSubscribe<Any> {

    @Inject lateinit var medicalInfoRepository: MedicalInfoRepository
    @Inject lateinit var medicalInfoApiRequester: MedicalInfoApiRequester
    @Inject lateinit var medicalInfoDataMapper: MedicalInfoDataMapper

    override fun call(subscriber: SingleSubscriber<in Any>) {
        runBlocking {
            try {
                var sent = 0
                for (medicalInfo in medicalInfoRepository.findUpdated()) {
                    // An entry is cleaned only after its PUT returns. If a PUT throws, the loop
                    // stops: earlier entries stay clean, while this one and later ones stay
                    // updated and are sent on the next run.
                    medicalInfoApiRequester.put(medicalInfo)
                    // The count adds what each clean reports, not the number of requests made.
                    sent += CleanMedicalInfoByLocalId(medicalInfo).execute()
                }
                subscriber.onSuccess(sent)
            } catch (e: Throwable) {
                // The error goes to the subscriber; entries already cleaned stay clean.
                OnSyncError(subscriber).call(e)
            }
        }
    }
}
