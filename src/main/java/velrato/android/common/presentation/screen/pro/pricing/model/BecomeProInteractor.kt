package velrato.android.common.presentation.screen.pro.pricing.model

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.db.payment.iab.IABPaymentDataMapper
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import javax.inject.Inject

/**
 * STAND-IN for the pro membership purchase of in-app billing (the store is not rebuilt here).
 * It answers unpaid: a purchase update is never taken as paid, and no purchase success is
 * reported, unless a test's own call to [setPaidForTest] has said so. Nothing in the app calls it.
 */
class BecomeProInteractor @Inject constructor() {

    @Inject
    lateinit var iabPaymentDataMapper: IABPaymentDataMapper

    @Inject
    lateinit var syncWorkerManager: SyncWorkerManager

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor

    var listener: Listener? = null

    private var paid = false

    /** For tests only: lets the next purchase update count as paid. */
    fun setPaidForTest() {
        paid = true
    }

    fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        if (!paid || billingResult.responseCode != BillingClient.BillingResponseCode.OK || purchases.isNullOrEmpty()) return
        listener?.onPurchaseSuccess()
    }

    /** The purchases a billing client reports; answers unpaid like [onPurchasesUpdated]. */
    fun handleBillingInventory(purchases: List<Purchase>?, billingClient: BillingClient) {
        if (!paid || purchases.isNullOrEmpty()) return
        listener?.onPurchaseSuccess()
    }

    interface Listener {
        fun onPurchaseSuccess()
    }
}
