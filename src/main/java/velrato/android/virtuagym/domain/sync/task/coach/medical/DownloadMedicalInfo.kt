/*
 * Runs under runBlocking on the subscribing thread. It reads the selected client, asks the server
 * by the client's remote id, drops downloaded entries that match a locally changed or deleted one,
 * ties the rest to the client's local id and stores them through ReplaceMedicalInfo. Any throw
 * goes to OnSyncError.
 */
package velrato.android.virtuagym.domain.sync.task.coach.medical

import velrato.android.coaching.domain.api.medicalinfo.requester.MedicalInfoApiRequester
import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.coaching.domain.db.medical.MedicalInfoDataMapper
import velrato.android.coaching.domain.db.medical.MedicalInfoRepository
import velrato.android.coaching.domain.db.medical.operation.ReplaceMedicalInfo
import velrato.android.common.domain.sync.OnSyncError
import kotlinx.coroutines.runBlocking
import rx.Single
import rx.SingleSubscriber
import javax.inject.Inject

/**
 * Downloads the selected client's medical information and stores it under the client's local id;
 * information that the coach still has to send (dirty) is left as it is. Gives the count stored.
 */
class DownloadMedicalInfo @Inject constructor() : Single.OnSubscribe<Any> {

    @Inject lateinit var coachClientRepository: CoachClientRepository
    @Inject lateinit var medicalInfoApiRequester: MedicalInfoApiRequester
    @Inject lateinit var medicalInfoDataMapper: MedicalInfoDataMapper
    @Inject lateinit var medicalInfoRepository: MedicalInfoRepository

    override fun call(subscriber: SingleSubscriber<in Any>) {
        runBlocking {
            try {
                val client = coachClientRepository.findSelectedAsync()
                val memberId = client.remoteId
                // Without a remote id there is nothing to ask the server for, so 0 is reported and
                // the stored entries stay as they are.
                if (memberId == null) {
                    subscriber.onSuccess(0)
                    return@runBlocking
                }
                // Guids of the updated and deleted entries, with nulls dropped. Example: local
                // edits to guids a and b and a server list of a, b and c leave only c to store, so
                // the edits not yet sent are not overwritten.
                val dirtyGuids = (medicalInfoRepository.findUpdated() + medicalInfoRepository.findDeleted()).mapNotNull { it.guid }.toSet()
                val downloaded = medicalInfoApiRequester.get(memberId)
                    .filter { it.guid !in dirtyGuids }
                    .onEach { it.localMemberId = client.localId }
                // The count given is whatever ReplaceMedicalInfo.execute returns.
                subscriber.onSuccess(ReplaceMedicalInfo(downloaded, medicalInfoDataMapper.mapper).execute())
            } catch (e: Throwable) {
                OnSyncError(subscriber).call(e)
            }
        }
    }
}
