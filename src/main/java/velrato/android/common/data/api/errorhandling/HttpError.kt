package velrato.android.common.data.api.errorhandling

import velrato.android.common.data.http.HttpResponse

/** A request that the API answered with an unsuccessful status; the response says why. */
class HttpError(val response: HttpResponse) : RuntimeException("${response.statusCode} ${response.statusMessage}") {

    val httpResponse: HttpResponse
        get() = response

    val status: HttpResponse
        get() = response

    /** The response read for the API's own error message (errorMessage()). */
    val apiError: HttpResponse
        get() = response
}
