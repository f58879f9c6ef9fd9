/*
 * Turns the Play Billing client's callback APIs into suspend functions. getBillingClient builds a
 * client from the injected builder, connects it, and resumes with the connected client or null.
 * querySubscriptions then uses such a client to fetch subscription SkuDetails for a list of
 * IABSubscription items. Because the builder is one shared injected instance, every
 * getBillingClient call sets its listener and pending-purchase flag on that same builder before
 * building.
 */
package velrato.android.common.data.iab

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import velrato.android.common.domain.model.payment.IABSubscription
import velrato.android.logging.Logger
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class IabInteractor @Inject constructor() {
    /**
     * This is filled by field injection after construction, so getBillingClient must not run
     * before injection completes.
     */
    @Inject
    internal lateinit var billingClientBuilder: BillingClient.Builder

    companion object {
        /**
         * @param  client The [BillingClient] to use to query for subscriptions
         * @param  subscriptions  The list of subscriptions to get products for
         * @return products       A list of products based on the parameters
         * supplied. WARNING: This returns null if the BillingResult response code
         * is not OK. You must check the successfulness of the query yourself.
         */
        suspend fun querySubscriptions(
            client: BillingClient,
            subscriptions: ArrayList<IABSubscription>
        ): List<SkuDetails>? {
            // The caller stays suspended until the response listener resumes once. An empty
            // subscription list sends an empty SKU list.
            return suspendCoroutine { continuation ->
                val skuList: MutableList<String> = ArrayList(subscriptions.size)
                for (subscription in subscriptions) {
                    skuList.add(subscription.sku)
                }
                val skuParams = SkuDetailsParams.newBuilder()
                    .setSkusList(ArrayList(skuList))
                    .setType("subs")
                    .build()
                client.querySkuDetailsAsync(skuParams, object : SkuDetailsResponseListener {
                    override fun onSkuDetailsResponse(
                        billingResult: BillingResult,
                        skuDetailsList: MutableList<SkuDetails>?
                    ) {
                        // 0 is the Billing library's OK code. The list passed on may still be
                        // null, since the callback parameter is nullable.
                        if (billingResult.responseCode == 0) {
                            continuation.resume(skuDetailsList)
                        } else {
                            // Handle failure
                            Logger.logException(Exception("Billing Setup Failed : " + billingResult.responseCode))
                            continuation.resume(null)
                        }
                    }
                })
            }
        }
    }

    suspend fun getBillingClient(purchasesUpdatedListener: PurchasesUpdatedListener): BillingClient? {
        return suspendCoroutine { continuation ->
            billingClientBuilder.setListener(purchasesUpdatedListener)
            billingClientBuilder.enablePendingPurchases()
            val client: BillingClient = billingClientBuilder.build()

            client.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    try {
                        // Only the OK code yields the client; any other code is logged with its
                        // number and the call resolves to null.
                        if (billingResult.responseCode == 0) {
                            continuation.resume(client)
                        } else {
                            // Handle failure
                            Logger.logException(Throwable("IabInteractor Billing Setup Failed : " + billingResult.responseCode))
                            continuation.resume(null)
                        }
                    } catch (e: IllegalStateException) {
                        // the continuation was already resumed
                    }
                }

                // A disconnect before setup finishes resolves the call to null. A disconnect after
                // a result was given makes resume throw, which is caught, so the earlier result
                // stands.
                override fun onBillingServiceDisconnected() {
                    Logger.logMessage("IabInteractor Billing Setup Disconnected")
                    try {
                        continuation.resume(null)
                    } catch (e: IllegalStateException) {
                        // the continuation was already resumed
                    }
                }
            })
        }
    }
}
