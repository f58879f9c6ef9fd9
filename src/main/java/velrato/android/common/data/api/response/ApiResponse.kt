package velrato.android.common.data.api.response

import velrato.android.common.data.http.HttpResponse

/** A response of the platform's API, successful or not, with the body as text. */
open class ApiResponse(
    statusCode: Int,
    statusMessage: String?,
    body: String?,
    contentType: String?,
    url: String?,
) : HttpResponse(statusCode, statusMessage, body, contentType, url)
