package velrato.android.common.domain.model.payment

import org.json.JSONObject
import velrato.android.common.data.Mapper
import javax.inject.Inject

/** The body that reports a payment: the purchase JSON under "payment_data". */
class IABPaymentMapper @Inject constructor() : Mapper() {

    fun toJsonBody(payment: IABPayment): String = JSONObject().put("payment_data", payment.paymentData).toString()
}
