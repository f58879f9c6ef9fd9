package velrato.android.common.presentation.screen.grantaccess.model

import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Response
import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.data.api.V0ApiRepository
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import javax.inject.Inject

/**
 * Lets the member grant the support team access to their account, for the grant-access settings
 * screen; the components hand it the user and the API client. A failed call throws.
 */
class SupportAccessInteractor @Inject constructor() {

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var retrofitApiClient: RetrofitApiClient

    /** Grants access and answers until when it holds. */
    suspend fun grantSupportAccess(): Timestamp? = grantedUntil(retrofitApiClient.supportAccessApi.value.grant())

    suspend fun revokeSupportAccess() {
        grantedUntil(retrofitApiClient.supportAccessApi.value.revoke())
    }

    /** Until when access is granted; null when it is not. */
    suspend fun getSupportAccessGrantedUntil(): Timestamp? = grantedUntil(retrofitApiClient.supportAccessApi.value.get())

    private fun grantedUntil(response: Response<ResponseBody>): Timestamp? {
        if (!response.isSuccessful) {
            throw V0ApiRepository.VirtuagymApiException(response.message(), response.code())
        }
        val result = response.body()?.string()?.takeIf { it.isNotBlank() }?.let { JSONObject(it).optJSONObject("result") }
        if (result == null || result.isNull("granted_until")) return null
        return Timestamp.fromSeconds(result.getLong("granted_until"))
    }
}
