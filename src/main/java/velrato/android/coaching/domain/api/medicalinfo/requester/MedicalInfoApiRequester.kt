package velrato.android.coaching.domain.api.medicalinfo.requester

import velrato.android.coaching.domain.api.CoachApiClient
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfo
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfoMapper
import velrato.android.common.data.api.V0ApiRepository
import retrofit2.Response
import javax.inject.Inject

/**
 * Sends and fetches a client's medical information; the medical info sync tasks hold it. An HTTP
 * error is thrown, so the sync step fails and the local rows stay as they are.
 */
class MedicalInfoApiRequester @Inject constructor() {

    @Inject
    lateinit var medicalInfoMapper: MedicalInfoMapper

    @Inject
    lateinit var coachApiClient: CoachApiClient

    suspend fun get(memberId: Long): List<MedicalInfo> {
        val response = check(coachApiClient.getMedicalInfoApi().get(memberId))
        return medicalInfoMapper.fromJsonModels(response.body()?.result.orEmpty())
    }

    /** The guid that the server gave the new information. */
    suspend fun post(medicalInfo: MedicalInfo): String {
        val response = check(coachApiClient.getMedicalInfoApi().post(medicalInfo.memberId ?: 0L, medicalInfoMapper.toJsonModel(medicalInfo)))
        return response.body()!!.result.guid
    }

    suspend fun put(medicalInfo: MedicalInfo) {
        check(coachApiClient.getMedicalInfoApi().put(medicalInfo.memberId ?: 0L, medicalInfo.guid.orEmpty(), medicalInfoMapper.toJsonModel(medicalInfo)))
    }

    suspend fun delete(medicalInfo: MedicalInfo) {
        check(coachApiClient.getMedicalInfoApi().delete(medicalInfo.memberId ?: 0L, medicalInfo.guid.orEmpty()))
    }

    private fun <T> check(response: Response<T>): Response<T> {
        if (!response.isSuccessful) {
            throw V0ApiRepository.VirtuagymApiException(response.message(), response.code())
        }
        return response
    }
}
