package velrato.android.common.domain.db.payment.iab

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.db.DataMapper
import velrato.android.common.domain.model.payment.IABPayment
import javax.inject.Inject

/**
 * Keeps a store purchase that the server hasn't confirmed yet, under the payment's own preference
 * key, until the payment sync has sent it.
 */
class IABPaymentDataMapper @Inject constructor() : DataMapper() {

    fun insert(payment: IABPayment) {
        VelratoAppBase.prefs.putString(payment.key, payment.paymentData)
    }

    fun markAsSent(payment: IABPayment) {
        VelratoAppBase.prefs.remove(payment.key)
    }
}
