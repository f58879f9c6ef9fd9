/*
 * Drives a subscription pricing screen: it gets a billing client, loads a membership inventory
 * with month, quarter and yearly products, and pushes their prices, per-week prices and savings
 * percentages to a View. attachView must run first, because it sets the lateinit view and starts
 * loading. onBecomeProClicked then depends on the billingClient, skuDetails and pricesLoaded
 * values that the loading coroutine leaves behind. Purchase updates from the billing client go to
 * becomeProInteractor, and this presenter registers itself as that interactor's listener.
 */
package velrato.android.common.presentation.screen.pro.pricing.presenter

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.user.requester.UserRequesterRepository
import velrato.android.common.domain.encryption.Crypto
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.common.presentation.screen.pro.pricing.model.BecomeProInteractor
import velrato.android.common.presentation.screen.pro.pricing.model.ProIabInteractor
import velrato.android.logging.Logger
import kotlinx.coroutines.launch
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject
import kotlin.math.roundToInt

/**
 * Implements BecomeProInteractor.Listener so becomeProInteractor can call onPurchaseSuccess here;
 * all collaborators arrive by field injection.
 */
class ProPricingPresenter @Inject constructor() : ScreenPresenter(),
    BecomeProInteractor.Listener {

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var proIabInteractor: ProIabInteractor

    @Inject
    lateinit var becomeProInteractor: BecomeProInteractor

    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor

    @Inject
    lateinit var userRequesterRepository: UserRequesterRepository

    /**
     * Set only by attachView; calling anything that touches it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var view: View
    /**
     * Stays null until loadPrices gets an inventory, and remains null if fetching it fails;
     * inventory exposes it read-only.
     */
    private var membershipInventory: ProIabInteractor.ProIabMembershipInventory? = null
    val inventory get() = membershipInventory
    /**
     * Filled from getProductDetails, the same item shown as the yearly price, so the purchase flow
     * in onBecomeProClicked uses that product.
     */
    var skuDetails: SkuDetails? = null
    /**
     * Becomes true only after a non-null inventory is loaded and guards onBecomeProClicked.
     */
    private var pricesLoaded = false
    private var billingClient: BillingClient? = null
    private val subscriptions = CompositeSubscription()

    fun attachView(view: View) {
        this.view = view
        // The listener is set before loading starts, so purchase updates forwarded through the
        // listener built in loadPrices already have a target.
        becomeProInteractor.listener = this

        if (userDetails.isPro()) {
            this.view.finish()
        }

        view.showLoader()

        loadPrices()
    }

    private fun loadPrices() {
        // Every purchase update the billing client reports is handed straight to
        // becomeProInteractor.
        val purchasesUpdatedListener = PurchasesUpdatedListener { billingResult, purchases ->
            becomeProInteractor.onPurchasesUpdated(billingResult, purchases)
        }

        scope.launch {
            billingClient = proIabInteractor.iabInteractor.getBillingClient(purchasesUpdatedListener)

            val client = billingClient
            if (client == null) {
                Logger.w("billingClient could not be retrieved")
                return@launch
            }

            // The user's pricing flag picks between the alternative and the regular inventory.
            membershipInventory = if (userDetails.usesAlternativePricing()) {
                proIabInteractor.getAlternativeMembershipInventory(client)
            } else {
                proIabInteractor.getMembershipInventory(client)
            }

            if (membershipInventory == null) {
                view.hideLoader()
                view.showErrorLoadingPricesMessage()
                return@launch
            }

            view.hideLoader()
            pricesLoaded = true

            skuDetails = membershipInventory!!.getProductDetails()

            val inventory = membershipInventory!!
            // With an empty sales list the loader is hidden and pricesLoaded is true, but no
            // prices are shown.
            if (inventory.sales.isEmpty()) {
                return@launch
            }

            val monthSalesItem = inventory.getMonth()
            val quarterSalesItem = inventory.getQuarter()
            val yearSalesItem = inventory.getProductDetails()

            // The non-null assertions expect a non-empty inventory to hold month, quarter and
            // yearly items; a missing one throws NullPointerException inside the coroutine.
            view.showMonthlyPrice(monthSalesItem!!.price)
            view.showQuarterlyPrice(quarterSalesItem!!.price)
            view.showYearlyPrice(yearSalesItem!!.price)

            val monthlyAmountUSD = inventory.getMonth()!!.priceAmountMicros
            val quarterlyAmountUSD = inventory.getQuarter()!!.priceAmountMicros
            val annualAmountUSD = inventory.getProductDetails()!!.priceAmountMicros

            // Amounts are in micros; a quarter counts as 13 weeks
            val monthlyWeeklyPrice = monthlyAmountUSD * 3 / 13.0 / 1000000
            val quarterlyWeeklyPrice = quarterlyAmountUSD / 13.0 / 1000000
            val annualWeeklyPrice = annualAmountUSD / 52.0 / 1000000

            view.showMonthlyWeeklyPrice(monthlyWeeklyPrice)
            view.showQuarterlyWeeklyPrice(quarterlyWeeklyPrice)
            view.showYearlyWeeklyPrice(annualWeeklyPrice)

            val monthlyYearlyAmountMicros = inventory.getMonth()!!.priceAmountMicros * 12.0
            val quarterlyYearlyAmount = inventory.getQuarter()!!.priceAmountMicros * 4.0
            val yearlyYearlyAmount = inventory.getProductDetails()!!.priceAmountMicros.toDouble()

            // Both savings are measured against twelve monthly payments, e.g. monthly 10,000,000
            // gives 120,000,000 a year; a yearly 60,000,000 saves 100 * (1 - 0.5) = 50 percent,
            // and a quarterly 25,000,000 (100,000,000 a year) saves 16.67, shown as 17.
            val percentSavedOnAnnualSubscription = 100 * (1 - yearlyYearlyAmount / monthlyYearlyAmountMicros)
            val percentSavedOnQuarterlySubscription = 100 * (1 - quarterlyYearlyAmount / monthlyYearlyAmountMicros)

            view.showAnnualSavingsPercent(percentSavedOnAnnualSubscription.roundToInt())
            view.showQuarterlySavingsPercent(percentSavedOnQuarterlySubscription.roundToInt())
        }
    }

    /**
     * The current user is checked first. After that, a missing skuDetails or billingClient, or
     * prices not yet loaded, ends the click silently with no message.
     */
    fun onBecomeProClicked() {
        scope.launch {
            if (!validateUserDetails()) {
                view.showUnableToContinueBuyingFlowDialog()
                return@launch
            }

            val skuDetailsNotNull = skuDetails ?: return@launch
            val client = billingClient ?: return@launch

            if (!pricesLoaded) {
                return@launch
            }

            val userId = userDetails.getUserId().toString()
            val obfuscatedAccountId = Crypto.encrypt(userId)

            val billingFlowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetailsNotNull)
                .setObfuscatedAccountId(obfuscatedAccountId)
                .build()

            // The view starts the flow; its result comes back through the PurchasesUpdatedListener
            // set up in loadPrices.
            view.launchSubscriptionPurchaseFlow(client, billingFlowParams)
        }
    }

    override fun onPurchaseSuccess() {
        scope.launch {
            view.showPurchaseSuccess()
        }
    }

    /**
     * Shows a blocking dialog while fetching the current user and hides it on both the success and
     * the exception path; a null user or any thrown error gives false.
     */
    internal suspend fun validateUserDetails(): Boolean {
        return try {
            view.showLoadingDialog()
            val currentUser = userRequesterRepository.getCurrent()
            view.hideLoadingDialog()
            currentUser != null
        } catch (e: Throwable) {
            Logger.log(e)
            view.hideLoadingDialog()
            false
        }
    }

    /**
     * Prices arrive as display strings, weekly prices as Doubles in whole currency units, and
     * savings as rounded whole percents.
     */
    interface View {
        fun showLoader()

        fun hideLoader()

        fun showErrorLoadingPricesMessage()

        fun showMonthlyPrice(monthlyPrice: String)

        fun showQuarterlyPrice(priceQuarterly: String)

        fun showYearlyPrice(yearlyPrice: String)

        fun showMonthlyWeeklyPrice(monthlyAmount: Double)

        fun showQuarterlyWeeklyPrice(quarterlyAmount: Double)

        fun showYearlyWeeklyPrice(yearlyWeeklyPrice: Double)

        fun launchSubscriptionPurchaseFlow(billingClient: BillingClient, billingFlowParams: BillingFlowParams)

        fun showPricesPlaceholder()

        fun showPurchaseError()

        fun showPurchaseSuccess()

        fun showLoadingDialog()

        fun hideLoadingDialog()

        fun finish()

        fun showUnableToContinueBuyingFlowDialog()

        fun showAnnualSavingsPercent(percentSaved: Int)

        fun showQuarterlySavingsPercent(percentSaved: Int)

        fun showPriceSelection()

        fun showThreeMonthsBackgroundGradient()

        fun showSubscriptionActive()

        fun showTrialInfo()
    }
}
