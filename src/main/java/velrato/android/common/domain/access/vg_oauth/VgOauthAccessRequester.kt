package velrato.android.common.domain.access.vg_oauth

import velrato.android.common.domain.access.SetPlatformLanguage
import velrato.android.common.domain.api.access.AccessResponse
import velrato.android.common.domain.api.access.requester.IAccessRequester
import velrato.android.common.domain.api.user.requester.UserRequesterRepository
import javax.inject.Inject

class VgOauthAccessRequester @Inject constructor() {
    @Inject
    lateinit var accessRequester: IAccessRequester

    @Inject
    lateinit var userRequester: UserRequesterRepository

    suspend fun requestAccess(accessToken: String?): AccessResponse {
        val accessResponse =
            accessRequester.getUserCurrentWithVgOauth(accessToken)!!
        if (accessResponse.isSuccessful) {
            // The returned Single is cold, so it has to be subscribed to for the language to be sent.
            SetPlatformLanguage(userRequester).call(accessResponse).subscribe({}, {})
        }
        return accessResponse
    }
}
