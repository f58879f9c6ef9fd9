/*
 * Turns a sync Throwable into the waiting SingleSubscriber's result and, for API-level failures,
 * saves a composed message in the prefs under latest_api_error.
 */
package velrato.android.common.domain.sync

import velrato.android.common.VelratoAppBase
import velrato.android.common.R
import velrato.android.common.data.api.V0ApiRepository
import velrato.android.common.data.api.errorhandling.HttpError
import velrato.android.common.data.http.HttpResponse
import velrato.android.logging.Logger
import java.util.Locale
import rx.SingleSubscriber
import rx.functions.Action1

/**
 * Reports API errors and server errors to the [SingleSubscriber]; any other error ends it with a duration of zero.
 */
class OnSyncError(val subscriber: SingleSubscriber<in Long>) : Action1<Throwable> {
    override fun call(e: Throwable) {
        Logger.logException(e)
        if (e is V0ApiRepository.VirtuagymApiException) {
            reportApiError(e.message + "")
            // Rewrapped as an HttpError with the exception's status code, which must be non-null
            // here.
            subscriber.onError(HttpError(HttpResponse(e.statusCode!!, e.message + "", "", "", "")))
        } else if (e is HttpError && (e.response.isApiError() || e.response.statusCode >= 500 && e.response.statusCode < 600)) {
            reportApiError(e.response.errorMessage())
            subscriber.onError(e)
        } else {
            subscriber.onSuccess(0L)
        }
    }

    interface Listener {
    }

    companion object {

        fun reportApiError(apiError: String) {
            val stringRetriever = VelratoAppBase.instance
            // The saved text is the api_error label, a colon, the message, then the second warning
            // line.
            VelratoAppBase.prefs.putString("latest_api_error", String.format(Locale.ENGLISH, "%s: %s %s",
                    stringRetriever.getString(R.string.api_error), apiError,
                    stringRetriever.getString(R.string.sync_last_error_warning_second_line)))
        }
    }
}
