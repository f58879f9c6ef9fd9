package velrato.android.common.data.api.errorhandling

import velrato.android.common.data.http.HttpResponse
import velrato.android.logging.Logger
import javax.inject.Inject

/** Turns an unsuccessful API response into the HttpError that the requesters' streams fail with. */
class ApiErrorHandler @Inject constructor() {

    fun handle(response: HttpResponse): HttpError {
        Logger.log("API ${response.statusCode} ${response.statusMessage} for ${response.url}")
        return HttpError(response)
    }
}
