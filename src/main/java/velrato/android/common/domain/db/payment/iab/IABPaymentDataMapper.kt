package velrato.android.common.domain.db.payment.iab

import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.model.payment.IABPayment
import javax.inject.Inject

/**
 * Keeps the payment data of an in-app purchase until the sync has sent it to the server: each
 * payment is stored under its own key.
 */
class IABPaymentDataMapper @Inject constructor() {

    fun insert(payment: IABPayment) = VelratoAppBase.prefs.setString(payment.key, payment.paymentData)

    fun markAsSent(payment: IABPayment) = VelratoAppBase.prefs.setString(payment.key, null)
}
