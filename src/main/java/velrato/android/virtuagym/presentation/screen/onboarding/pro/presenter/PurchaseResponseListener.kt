/*
 * Handles two billing callbacks for ProIntakePresenter. Purchase updates go to becomeProInteractor
 * together with the presenter's billing client. Purchase-history results are scanned to decide
 * presenter.hasActivePurchase. Both callbacks read presenter state, so billingClient and
 * membershipInventory should be set before they fire.
 */
package velrato.android.virtuagym.presentation.screen.onboarding.pro.presenter

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.PurchaseHistoryResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import org.json.JSONArray
import org.json.JSONObject

/*
 Receives purchase updates and purchase history results for the pro intake screen.
 */
class PurchaseResponseListener(val presenter: ProIntakePresenter) :
    PurchaseHistoryResponseListener,
    PurchasesUpdatedListener {

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        presenter.becomeProInteractor.handleBillingInventory(purchases, presenter.billingClient!!)
    }

    override fun onPurchaseHistoryResponse(billingResult: BillingResult, purchases: MutableList<PurchaseHistoryRecord>?) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            if (!purchases.isNullOrEmpty()) {
                // The flag is reset only when the response is OK and has records; otherwise the
                // previous value is kept. If the original detail or its sku is null, it stays
                // false.
                presenter.hasActivePurchase = false
                presenter.membershipInventory?.getOriginalDetail()?.sku?.let { originalSKU ->
                    for (record in purchases) {
                        val orders = ArrayList<String>()
                        // The raw JSON of each record is parsed. It may carry a productIds array
                        // or a single productId, and both are collected into orders.
                        var jsonProductsList = JSONObject(record.originalJson)
                        if (jsonProductsList.has("productIds")) {
                            // This means one or more product IDs was found
                            val productIdsJsonArray: JSONArray? = jsonProductsList.optJSONArray("productIds")

                            if (productIdsJsonArray != null) {
                                for (index in 0 until productIdsJsonArray.length()) {
                                    // optString returns an empty string for non-string entries
                                    // instead of throwing.
                                    orders.add(productIdsJsonArray.optString(index))
                                }
                            }
                        } else if (jsonProductsList.has("productId")) {
                            orders.add(jsonProductsList.optString("productId"))
                        }

                        // For example, productIds ["a","b"] with an original SKU of "b" sets the
                        // flag. Nothing clears it inside the loop, so any single matching record
                        // is enough.
                        if (orders.contains(originalSKU)) {
                            presenter.hasActivePurchase = true
                        }
                    }
                }
            }
        }
    }
}
