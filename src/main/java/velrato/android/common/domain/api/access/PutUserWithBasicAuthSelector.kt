package velrato.android.common.domain.api.access

import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.domain.api.user.request.UserApiRequestPut
import velrato.android.common.domain.api.user.requestbody.UserJsonRequestBody
import rx.Single
import rx.functions.Func1

/**
 * Takes the result of the HTTP request, constructs a request for user put, executes the request
 * and maps the response to a [AccessResponse].
 */
class PutUserWithBasicAuthSelector(
    private val email: String,
    private val password: String,
    private val sendWelcomeEmail: Boolean?,
    private val requester: AccessRequester
) : Func1<String?, Single<AccessResponse>> {

    /**
     * Both resourceString and sendWelcomeEmail must be non-null here. A null for either throws
     * NullPointerException inside the stream, so the Single fails rather than returning an
     * AccessResponse.
     */
    override fun call(resourceString: String?): Single<AccessResponse> {
        val requestBody = UserJsonRequestBody(email, password, resourceString!!)
        val request: UserApiRequestPut = BasicAuthUserApiRequestPut(requestBody, email, password, sendWelcomeEmail!!)
        val responseFunc = Func1<ApiResponse?, AccessResponse> { response -> toAccessResponse(response!!) }
        // Errors are mapped through the requester's OnErrorResponse, so a failed put still
        // produces an AccessResponse carrying the error status.
        return requester.apiClient.request(request, true)
            .onErrorReturn(requester.OnErrorResponse())
            .map(responseFunc)
    }

    private companion object {
        /**
         * Maps an API response to an [AccessResponse] without a user or devices to swap.
         */
        fun toAccessResponse(response: ApiResponse): AccessResponse =
            AccessResponse(null, response, null)
    }
}
