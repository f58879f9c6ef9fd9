/*
 * Wraps the privacy endpoints in ApiResult. Each call runs inside V2ApiRepository.executeApiCall,
 * and a bad answer is signalled by throwing V0ApiRepository's API exception from the block. The
 * injected mapper converts between the JSON model and UserPrivacy in both directions.
 */
package velrato.android.common.domain.api.userprivacy

import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.data.api.V0ApiRepository
import velrato.android.common.data.api.V2ApiRepository
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.model.userprivacy.UserPrivacy
import velrato.android.common.domain.model.userprivacy.UserPrivacyMapper
import javax.inject.Inject

/**
 * Reads and stores the current user's privacy settings.
 */
class UserPrivacyApiRepository @Inject constructor() {

    @Inject
    lateinit var retrofitApiClient: RetrofitApiClient

    @Inject
    lateinit var userPrivacyMapper: UserPrivacyMapper

    /**
     * An error status or an answer without settings is an [ApiResult.Error].
     */
    suspend fun getPrivacySettings(): ApiResult<UserPrivacy> {
        val result = V2ApiRepository.executeApiCall {
            val response = retrofitApiClient.userPrivacyApi.value.get()
            val jsonModel = response.body()?.result
            // A successful status without a result also fails. For example, a 200 answer with no
            // result throws with code 200.
            if (!response.isSuccessful || jsonModel == null) {
                throw V0ApiRepository.VirtuagymApiException(response.message(), response.code())
            }
            userPrivacyMapper.fromJsonModel(jsonModel)
        }
        return result
    }

    suspend fun sendPrivacySettings(userPrivacy: UserPrivacy): ApiResult<Unit> = V2ApiRepository.executeApiCall {
        // The domain settings are mapped to the JSON model before sending; the answer body is not
        // read.
        val response = retrofitApiClient.userPrivacyApi.value.put(userPrivacyMapper.toJsonModel(userPrivacy))
        if (!response.isSuccessful) {
            throw V0ApiRepository.VirtuagymApiException(response.message(), response.code())
        }
    }
}
