package velrato.android.virtuagym.domain.api.qrcode.request

import org.json.JSONObject
import velrato.android.common.data.api.request.ApiRequest

/** Sends a QR code that the member scanned (e.g. on a gym machine) to the platform, v0 API. */
class QrCodeApiRequestPut(val qrText: String) : ApiRequest() {

    override fun httpMethod(): String = "PUT"

    override fun apiPath(): String = "api/v0/user/current/qrcode"

    override fun jsonBody(): String = JSONObject().put("qr_code", qrText).toString()
}
