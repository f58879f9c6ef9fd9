/*
 * Presenter for the pro onboarding intake screen. It gets a billing client from proIabInteractor,
 * queries subscriptions, shows the free-trial price, and starts a purchase-history query. Results
 * arrive in PurchaseResponseListener, which reads billingClient and membershipInventory and writes
 * hasActivePurchase back here. onPurchaseSuccess is the BecomeProInteractor callback. The view
 * must be assigned before loadFreeTrialMembership or onPurchaseSuccess runs, since both touch it.
 */
package velrato.android.virtuagym.presentation.screen.onboarding.pro.presenter

import androidx.compose.runtime.internal.StabilityInferred
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.QueryPurchaseHistoryParams
import velrato.android.logging.Logger
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.common.presentation.screen.pro.pricing.model.BecomeProInteractor
import velrato.android.common.presentation.screen.pro.pricing.model.ProIabInteractor
import kotlinx.coroutines.launch
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

@StabilityInferred(parameters = 0)
class ProIntakePresenter @Inject constructor() : ScreenPresenter(), BecomeProInteractor.Listener {

    lateinit var view: View

    @Inject
    lateinit var userDetails: UserDetails
    private val compositeSubscription = CompositeSubscription()
    /**
     * Read by PurchaseResponseListener when history arrives, so it must be assigned before that
     * callback fires.
     */
    var membershipInventory: ProIabInteractor.ProIabMembershipInventory? = null
    /**
     * onPurchasesUpdated dereferences this with !!, so purchase updates before assignment would
     * throw.
     */
    var billingClient: BillingClient? = null
    /**
     * Set only by the purchase-history callback, so it stays false until that response has
     * arrived.
     */
    var hasActivePurchase = false

    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor

    @Inject
    lateinit var proIabInteractor: ProIabInteractor

    @Inject
    lateinit var becomeProInteractor: BecomeProInteractor

    override fun onPurchaseSuccess() {
        scope.launch { view.showPurchaseSuccess() }
    }

    fun loadFreeTrialMembership() {
        val responseListener = PurchaseResponseListener(this)
        scope.launch {
            // This listener is handed to the billing client and receives purchase updates.
            billingClient = proIabInteractor.getBillingClient(responseListener)

            billingClient?.let { safeBillingClient ->
                membershipInventory = proIabInteractor.querySubscriptions(safeBillingClient)

                membershipInventory?.let {
                    // The history query is asynchronous, and its result goes to a second listener.
                    // It runs after membershipInventory is set, so the callback can compare
                    // against the original SKU.
                    billingClient?.queryPurchaseHistoryAsync(QueryPurchaseHistoryParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(), PurchaseResponseListener(this@ProIntakePresenter))
                    if (it.originalList.isNotEmpty()) {
                        // The !! requires a free-trial detail whenever originalList has entries.
                        // If it is null, a NullPointerException is thrown inside the coroutine.
                        val price: Long = it.getFreeTrialDetail()!!.priceAmountMicros
                        view.showPriceMicros(price)
                    }
                }
            }

            // Checked after the block so that a missing client is logged rather than silently
            // ignored.
            if (billingClient == null) {
                Logger.w("billingClient could not be retrieved")
            }
        }
    }

    interface View {
        fun showPriceMicros(priceMicros: Long)
        fun launchSubscriptionPurchaseFlow(billingClient: BillingClient, builder: BillingFlowParams)
        fun showPurchaseSuccess()
    }
}
