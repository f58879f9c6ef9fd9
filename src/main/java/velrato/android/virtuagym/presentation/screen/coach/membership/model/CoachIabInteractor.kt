/*
 * Checks coach subscription purchases made through Google Play Billing and looks up prices for the
 * three monthly coaching SKUs. checkForMembershipIrregularities gets a billing client and queries
 * subscription purchases. It compares each purchase with the coach membership from
 * CoachMembershipInteractor, then logs and acknowledges any mismatch. acknowledgePurchase reports
 * the result to a CoachMembershipPresenter only when one is passed. getInventory wraps the SKU
 * details for these SKUs in CoachIabInventory, which maps a subscription to its price string.
 */
package velrato.android.virtuagym.presentation.screen.coach.membership.model

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.SkuDetails
import velrato.android.common.data.iab.IabInteractor
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.db.payment.iab.IABPaymentDataMapper
import velrato.android.common.domain.model.club.CoachMembership
import velrato.android.common.domain.model.payment.IABSubscription
import velrato.android.logging.Logger
import velrato.android.virtuagym.presentation.screen.coach.membership.presenter.CoachMembershipPresenter
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class CoachIabInteractor @Inject constructor() {

    @Inject
    lateinit var iabInteractor: IabInteractor

    @Inject
    lateinit var coachMembershipInteractor: CoachMembershipInteractor

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var paymentDataMapper: IABPaymentDataMapper

    class CoachIabInventory(val skuDetails: List<SkuDetails>) {
        /**
         * Returns an empty string when no detail has the subscription's sku, for example if Play
         * sent no details for that SKU.
         */
        fun getPrice(subscription: IABSubscription): String {
            val skuDetail = skuDetails.find { it.sku == subscription.sku }
            return skuDetail?.price ?: ""
        }
    }

    /**
     * Passed to querySubscriptions by getInventory; getPrice matches by sku, so the order does not
     * matter.
     */
    val membershipSkus = arrayListOf(
        IABSubscription.MONTHLY_COACHING_SILVER_MEMBERSHIP_SKU,
        IABSubscription.MONTHLY_COACHING_GOLD_MEMBERSHIP_SKU,
        IABSubscription.MONTHLY_COACHING_DIAMOND_MEMBERSHIP_SKU,
    )

    interface PurchaseSuccessListener {
        fun onPurchaseSuccess(purchase: Purchase)
        fun onPurchaseRestored(purchase: Purchase)
    }

    suspend fun checkForMembershipIrregularities() {
        // The listener given to getBillingClient ignores both arguments; a null client ends the
        // check with nothing done.
        val billingClient = iabInteractor.getBillingClient { _, _ -> } ?: return
        val purchases = queryPurchases(billingClient)
        // Fetched once and compared against every purchase.
        val coachMembership = coachMembershipInteractor.getCoachMembership()


        // A null list, from a logged-out user or a failed query, skips the loop.
        purchases?.forEach { purchase ->
            val isFreeButHasPlayMembership = coachMembership.id.startsWith("ios_").not() && coachMembership.type == CoachMembership.Type.FREE
            // Compares the membership's Android name with the first product that purchase.products
            // returns; first() throws if that list is empty.
            val isDifferentMembership = coachMembership.id.startsWith("ios_").not() && coachMembership.type.androidTechnicalName != purchase.products.first()

            // Memberships whose id starts with "ios_" fail both conditions, so their purchases are
            // never acknowledged here. A FREE membership plus any Play subscription is
            // acknowledged; a membership whose androidTechnicalName equals the purchase's first
            // product is left alone.
            if (isFreeButHasPlayMembership || isDifferentMembership) {
                val exception = Exception("Inconsistent coach membership data, coach does not have an active membership in the app, but Google Play suggests he should have.")
                Logger.logException(exception)
                // No presenter is passed, so neither a success callback nor an error message
                // follows.
                acknowledgePurchase(purchase, billingClient)
            }
        }
    }

    /**
     * Does nothing for a purchase that is already acknowledged; a null token throws
     * IllegalArgumentException before the billing call.
     */
    fun acknowledgePurchase(
        purchase: Purchase,
        billingClient: BillingClient,
        presenter: CoachMembershipPresenter? = null,
    ) {
        if (!purchase.isAcknowledged) {
            val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.purchaseToken ?: throw IllegalArgumentException("Purchase token must be set"))
            // Asynchronous: the callback runs after this method has returned.
            billingClient.acknowledgePurchase(acknowledgePurchaseParams.build()) { result ->
                presenter?.run {
                    if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                        // The presenter is the purchase listener: it confirms or closes the screen.
                        onPurchaseSuccess(purchase)
                    } else {
                        // Any response code other than OK reaches the presenter's view as an error
                        // message.
                        view.showErrorHandlingPaymentMessage()
                    }
                }
            }
        }
    }

    /**
     * Turns the asynchronous Billing query into a suspend call. It resumes with null when the user
     * is logged out or the query call throws, and otherwise with the purchases the callback
     * delivers.
     */
    suspend fun queryPurchases(billingClient: BillingClient) : List<Purchase>? = suspendCoroutine { continuation ->
        if (!userDetails.isLoggedIn()) {
            continuation.resume(null)
            return@suspendCoroutine
        }

        try {
            // Only subscription purchases are queried, not one-time products.
            billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(),
            ) { _, purchases ->
                continuation.resume(purchases)
            }
        } catch (e: Exception) {
            Logger.logException(e)
            continuation.resume(null)
        }
    }

    /**
     * Returns null when querySubscriptions returns null; otherwise the details list is wrapped as
     * it is.
     */
    suspend fun getInventory(billingClient: BillingClient): CoachIabInventory? {
        val skuDetails = IabInteractor.querySubscriptions(billingClient, membershipSkus)
        return skuDetails?.let { CoachIabInventory(it) }
    }

}
