package velrato.android.common.domain.db.payment.iab

import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.model.payment.IABPayment
import javax.inject.Inject

/** Reads the store purchases kept by IABPaymentDataMapper that are still to be sent. */
class IABPaymentRepository @Inject constructor() {

    /** Every kept payment: the preference keys of payments end with "_payment_data". */
    fun findUnsentPayments(): List<IABPayment> =
        VelratoAppBase.prefs.preferences.all
            .filter { (key, value) -> key.endsWith(PAYMENT_DATA_KEY_SUFFIX) && value is String }
            .map { (key, value) -> IABPayment(key, value as String) }

    companion object {
        const val PAYMENT_DATA_KEY_SUFFIX = "_payment_data"
    }
}
