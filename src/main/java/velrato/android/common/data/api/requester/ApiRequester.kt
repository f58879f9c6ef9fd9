package velrato.android.common.data.api.requester

import rx.Single
import velrato.android.common.data.api.ApiClient
import velrato.android.common.data.api.request.ApiRequest
import velrato.android.common.data.api.response.ApiResponse
import javax.inject.Inject

/** Base of the requesters that send [ApiRequest]s through the injected [ApiClient]. */
open class ApiRequester {

    @Inject
    lateinit var apiClient: ApiClient

    /** Sends the request signed in as the stored user. */
    fun executeApiRequest(request: ApiRequest): Single<ApiResponse> = apiClient.request(request, true)
}
