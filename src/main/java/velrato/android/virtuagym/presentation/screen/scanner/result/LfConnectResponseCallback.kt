/*
 * Turns the outcome of the QR-code PUT request into a call on the LF Connect delegate, then
 * completes the waiting Single. Mode 0 treats the value as an ApiResponse and mode 1 as a
 * Throwable. In both modes, redirect_uri is read from the JSON body and passed to
 * delegate.handleResult with a message. onSuccess then goes to the subscriber, so the scan flow
 * completes instead of erroring.
 */
package velrato.android.virtuagym.presentation.screen.scanner.result

import velrato.android.common.data.api.errorhandling.HttpError
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.logging.Logger
import org.json.JSONException
import org.json.JSONObject
import rx.SingleSubscriber
import rx.functions.Action1

class LfConnectResponseCallback<T>(
    private val delegate: QrScannerLfConnectDelegate,
    private val subscriber: SingleSubscriber<in Unit>,
    private val mode: Int
) : Action1<T> {
    override fun call(value: T) {
        when (mode) {
            0 -> {
                val result = value as ApiResponse
                // Error responses skip the delegate, and only the subscriber is completed.
                if (!result.isError()) {
                    try {
                        val `object` = JSONObject(result.body)
                        val redirectUri = `object`.getString("redirect_uri")
                        delegate.handleResult(result.getMessage(), redirectUri)
                    } catch (e: JSONException) {
                        Logger.logException(e)
                        // A body that is not valid JSON, or that lacks redirect_uri, still reports
                        // the message with a null redirect.
                        delegate.handleResult(result.getMessage(), null)
                    }
                }
                subscriber.onSuccess(null)
            }
            else -> {
                val throwable = value as Throwable
                try {
                    // Only HTTP errors carry a response body to parse, so other throwables reach
                    // onSuccess without any delegate call.
                    if (throwable is HttpError) {
                        val `object` = JSONObject(throwable.response.body)
                        val redirectUri = `object`.getString("redirect_uri")
                        delegate.handleResult(throwable.response.getMessage(), redirectUri)
                    }
                } catch (e: JSONException) {
                    Logger.logException(e)
                    // When the error body cannot be parsed, this uses the throwable's own message
                    // rather than the response message.
                    delegate.handleResult(throwable.message, null)
                }
                subscriber.onSuccess(null)
            }
        }
    }
}
