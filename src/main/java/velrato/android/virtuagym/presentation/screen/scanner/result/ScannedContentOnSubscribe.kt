/*
 * A Single.OnSubscribe that acts on scanned content when subscribed, in one of two modes chosen by
 * the public constructor used. Mode 0 calls a plain action with the content and succeeds at once.
 * Mode 1 wraps the content as qr_text in a JSON object and PUTs it through the delegate's
 * requester. Completion is then left to the pair of LfConnectResponseCallback instances.
 */
package velrato.android.virtuagym.presentation.screen.scanner.result

import velrato.android.common.extensions.applySchedulers
import velrato.android.logging.Logger
import velrato.android.virtuagym.domain.api.qrcode.request.QrCodeApiRequestPut
import org.json.JSONException
import org.json.JSONObject
import rx.Single
import rx.SingleSubscriber

/**
 * target holds the action in mode 0 and the delegate in mode 1, and the casts in call depend on
 * that pairing.
 */
class ScannedContentOnSubscribe private constructor(
    private val mode: Int,
    private val content: String,
    private val target: Any
) : Single.OnSubscribe<Unit> {

    constructor(content: String, delegate: QrScannerLfConnectDelegate) : this(1, content, delegate)

    constructor(action: (String) -> Unit, content: String) : this(0, content, action)

    override fun call(subscriber: SingleSubscriber<in Unit>) {
        when (mode) {
            0 -> {
                (target as (String) -> Unit)(content)
                subscriber.onSuccess(Unit)
            }
            else -> {
                val delegate = (target as QrScannerLfConnectDelegate)
                val qrText = JSONObject()

                try {
                    // A failure here is only logged, and the request is still sent with whatever
                    // the object holds.
                    qrText.put("qr_text", content)
                } catch (e: JSONException) {
                    Logger.logException(e)
                }

                // Both callbacks complete the same subscriber, so the Single succeeds once the
                // request finishes, whether it succeeded or failed.
                val onSuccess = LfConnectResponseCallback<Any?>(delegate, subscriber, 0)
                val onError = LfConnectResponseCallback<Throwable>(delegate, subscriber, 1)
                delegate.qrCodeRequester.executeApiRequest(QrCodeApiRequestPut(qrText.toString())).applySchedulers().subscribe(onSuccess, onError)
            }
        }
    }
}
