package velrato.android.common.data.api.request

import velrato.android.networking.api.auth.UserCredentials

/** One call of the platform's API that [velrato.android.common.data.api.ApiClient] sends. */
abstract class ApiRequest {

    /** "GET", "POST", "PUT" or "DELETE". */
    abstract fun httpMethod(): String

    /** The path under the platform URL, with its query, such as "api/v0/user/current". */
    abstract fun apiPath(): String

    /** The JSON body, if the call sends one. */
    open fun jsonBody(): String? = null

    /** Credentials of the request's own (basic auth), for calls made before a user is stored. */
    open fun basicAuthCredentials(): UserCredentials? = null
}
