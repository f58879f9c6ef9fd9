package velrato.android.common.presentation.screen.pro.pricing.model

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import velrato.android.common.data.iab.IabInteractor
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.payment.IABSubscription
import javax.inject.Inject

/**
 * STAND-IN for the pro membership side of in-app billing (the store is not rebuilt here). It
 * answers unpaid: the product queries hand on to [IabInteractor], which finds nothing without a
 * store, and refreshing purchases finds none. Only [BecomeProInteractor.setPaidForTest], a test's
 * own call, may take a purchase as paid.
 */
class ProIabInteractor @Inject constructor() {

    @Inject
    lateinit var iabInteractor: IabInteractor

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var becomeProInteractor: BecomeProInteractor

    /** The store's products for the pro plans, by sku. */
    class ProIabMembershipInventory(val originalList: List<SkuDetails>) {
        val sales: List<SkuDetails> get() = originalList

        private fun find(subscription: IABSubscription) = originalList.firstOrNull { it.sku == subscription.sku }

        fun getMonth() = find(IABSubscription.MONTHLY_FITNESS_PRO_MEMBERSHIP_SKU)

        /** The alternative inventory sells the quarter as a free trial. */
        fun getQuarter() = find(IABSubscription.QUARTERLY_FITNESS_PRO_MEMBERSHIP_SKU) ?: getFreeTrialDetail()

        fun getProductDetails() = find(IABSubscription.YEARLY_FITNESS_PRO_MEMBERSHIP_SKU)

        fun getMonthlySubscription() = getMonth()

        fun getTrialSubscription() = getQuarter()

        fun getYearlySubscription() = getProductDetails()

        fun getFreeTrialDetail() = find(IABSubscription.FREE_TRIAL_QUARTERLY_FITNESS_PRO_MEMBERSHIP_SKU)

        /** The paid quarterly membership that the free trial turns into. */
        fun getOriginalDetail() = find(IABSubscription.QUARTERLY_FITNESS_PRO_MEMBERSHIP_SKU)

        /** What a member who had the trial before buys: the paid membership. */
        fun getNoTrialSkuDetails() = getOriginalDetail()

        /** What a first-time member buys: the membership that starts with the free trial. */
        fun getTrialSkuDetails() = getFreeTrialDetail()
    }

    suspend fun getBillingClient(listener: PurchasesUpdatedListener): BillingClient? = iabInteractor.getBillingClient(listener)

    suspend fun getMembershipInventory(client: BillingClient) = query(client, arrayListOf(
        IABSubscription.MONTHLY_FITNESS_PRO_MEMBERSHIP_SKU,
        IABSubscription.QUARTERLY_FITNESS_PRO_MEMBERSHIP_SKU,
        IABSubscription.YEARLY_FITNESS_PRO_MEMBERSHIP_SKU,
    ))

    suspend fun getAlternativeMembershipInventory(client: BillingClient) = query(client, arrayListOf(
        IABSubscription.MONTHLY_FITNESS_PRO_MEMBERSHIP_SKU,
        IABSubscription.FREE_TRIAL_QUARTERLY_FITNESS_PRO_MEMBERSHIP_SKU,
        IABSubscription.YEARLY_FITNESS_PRO_MEMBERSHIP_SKU,
    ))

    suspend fun querySubscriptions(client: BillingClient) =
        query(client, arrayListOf(IABSubscription.FREE_TRIAL_QUARTERLY_FITNESS_PRO_MEMBERSHIP_SKU))

    /** Answers unpaid: no store, so there are no purchases to refresh. */
    suspend fun refreshPurchases() = Unit

    private suspend fun query(client: BillingClient, skus: ArrayList<IABSubscription>) =
        IabInteractor.querySubscriptions(client, skus)?.let { ProIabMembershipInventory(it) }
}
