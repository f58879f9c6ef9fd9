/*
 * Builds an anonymous ApiRequest for the in-app purchase PUT and passes it to the inherited
 * executeApiRequest, which gives back an rx Single of the ApiResponse.
 */
package velrato.android.common.domain.api.iabpayment.requester

import rx.Single
import velrato.android.common.data.api.request.ApiRequest
import velrato.android.common.data.api.requester.ApiRequester
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.domain.model.payment.IABPayment
import velrato.android.common.domain.model.payment.IABPaymentMapper
import javax.inject.Inject

/** Reports in-app purchases to the platform ("payment/iab" put), signed in as the stored user. */
class IABPaymentRequester @Inject constructor() : ApiRequester() {

    @Inject
    lateinit var mapper: IABPaymentMapper

    /**
     * mapper.toJsonBody runs only when the request asks for jsonBody, so mapper must be injected
     * by then.
     */
    fun put(payment: IABPayment): Single<ApiResponse> = executeApiRequest(object : ApiRequest() {
        override fun httpMethod(): String = "PUT"

        // The path carries its own api/v1 prefix.
        override fun apiPath(): String = "api/v1/payment/iab"

        override fun jsonBody(): String = mapper.toJsonBody(payment)
    })
}
