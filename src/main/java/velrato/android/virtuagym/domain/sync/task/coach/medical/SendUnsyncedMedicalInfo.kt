/*
 * Posts each entry that findUnsynced returns and stores the guid the server gives back. It then
 * marks the entry clean and counts what each clean reports. Entries are handled one at a time, so
 * a throw part way leaves the earlier ones stored with their guid and clean. The rest stay for the
 * next run, and the error goes to OnSyncError.
 */
package velrato.android.virtuagym.domain.sync.task.coach.medical

import velrato.android.coaching.domain.api.medicalinfo.requester.MedicalInfoApiRequester
import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.coaching.domain.db.medical.MedicalInfoDataMapper
import velrato.android.coaching.domain.db.medical.MedicalInfoRepository
import velrato.android.coaching.domain.db.medical.operation.CleanMedicalInfoByLocalId
import velrato.android.coaching.domain.db.medical.operation.SetRemoteGuid
import velrato.android.common.domain.sync.OnSyncError
import kotlinx.coroutines.runBlocking
import rx.Single
import rx.SingleSubscriber
import javax.inject.Inject

/**
 * Sends the medical information that never reached the server (no guid yet) for the selected
 * client, stores the guid that the server gives it and marks it clean; gives the count.
 */
class SendUnsyncedMedicalInfo @Inject constructor() : Single.OnSubscribe<Any> {

    @Inject lateinit var medicalInfoRepository: MedicalInfoRepository
    @Inject lateinit var coachClientRepository: CoachClientRepository
    @Inject lateinit var medicalInfoApiRequester: MedicalInfoApiRequester
    @Inject lateinit var medicalInfoDataMapper: MedicalInfoDataMapper

    override fun call(subscriber: SingleSubscriber<in Any>) {
        runBlocking {
            try {
                // Looked up once per run; its remote id fills entries that have no member id.
                val client = coachClientRepository.findSelectedAsync()
                var sent = 0
                for (medicalInfo in medicalInfoRepository.findUnsynced()) {
                    // Only a missing member id is filled; a member id already set is kept. If the
                    // client has no remote id either, the entry is posted with null.
                    if (medicalInfo.memberId == null) medicalInfo.memberId = client.remoteId
                    val guid = medicalInfoApiRequester.post(medicalInfo)
                    // The guid is written to the stored row first and then onto the object, so
                    // CleanMedicalInfoByLocalId works on an entry that carries it.
                    SetRemoteGuid(medicalInfo, guid).execute()
                    medicalInfo.guid = guid
                    // Adds what each clean reports. Example: two entries each reported as 1 give
                    // 2.
                    sent += CleanMedicalInfoByLocalId(medicalInfo).execute()
                }
                subscriber.onSuccess(sent)
            } catch (e: Throwable) {
                OnSyncError(subscriber).call(e)
            }
        }
    }
}
