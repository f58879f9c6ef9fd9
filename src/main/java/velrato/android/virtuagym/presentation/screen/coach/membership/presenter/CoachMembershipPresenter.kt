/*
 * Runs the coach membership screen: it loads Google Play subscription prices, preselects a tier,
 * lets the coach pick another one and starts a purchase, upgrade or downgrade flow. attachView
 * must run first, because it stores the view and, on the normal path, assigns currentMembership
 * before loadMembership runs. loadMembership waits for the companion's loadPrices, which fills
 * billingClient, inventory, pricesLoaded and the preselected SkuDetails; after that it reads the
 * stored purchases. The button handler checks the user, sets isUpgrade and calls
 * startPurchaseFlow, and onPurchaseSuccess reads that same isUpgrade flag later to choose how the
 * screen ends.
 */
package velrato.android.virtuagym.presentation.screen.coach.membership.presenter

import androidx.compose.runtime.internal.StabilityInferred
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import velrato.android.common.data.AppPackage
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.user.requester.UserRequesterRepository
import velrato.android.common.domain.encryption.Crypto
import velrato.android.common.domain.model.club.CoachMembership
import velrato.android.common.domain.model.payment.IABSubscription
import velrato.android.common.domain.sync.worker.CommonSyncWorkerType
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.logging.Logger
import velrato.android.virtuagym.presentation.screen.coach.membership.model.CoachIabInteractor
import velrato.android.virtuagym.presentation.screen.coach.membership.model.CoachMembershipInteractor
import kotlinx.coroutines.launch
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

/**
 * Presenter that gets its collaborators by field injection and is also the purchase listener for
 * CoachIabInteractor, so purchase results come back through onPurchaseSuccess and
 * onPurchaseRestored.
 */
@StabilityInferred(parameters = 0)
class CoachMembershipPresenter @Inject constructor():
    ScreenPresenter(), CoachIabInteractor.PurchaseSuccessListener {

    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var analyticsInteractor: AnalyticsInteractor
    @Inject lateinit var networkDetector: NetworkDetector
    @Inject lateinit var appPackage: AppPackage
    @Inject lateinit var userRequesterRepository: UserRequesterRepository

    /**
     * Set by attachView, and every other method reads it, so attachView must come first.
     */
    lateinit var view: View
    /**
     * Assigned only on the non-iOS path of attachView, and read later by loading, the action
     * button and the purchase flow.
     */
    lateinit var currentMembership: CoachMembership
    /**
     * Stays null until loadMembership has queried purchases with a billing client;
     * startPurchaseFlow searches it for a subscription to replace.
     */
    var purchases: List<Purchase>? = null
    /**
     * Set only by updateTierSelection, so selecting a tier or clicking the button before prices
     * have loaded touches an uninitialized lateinit.
     */
    lateinit var selectedMembershipSkutDetails: SkuDetails
    /**
     * True only once a non-empty inventory has filled in the prices; until then startPurchaseFlow
     * does nothing.
     */
    var pricesLoaded = false
    var billingClient: BillingClient? = null
    var inventory: CoachIabInteractor.CoachIabInventory? = null
    /**
     * Written right before each purchase flow starts, and read both by startPurchaseFlow
     * (replacement mode) and by onPurchaseSuccess (confirmation versus finish).
     */
    var isUpgrade = false

    @Inject lateinit var coachIabInteractor: CoachIabInteractor
    @Inject lateinit var coachMembershipInteractor: CoachMembershipInteractor
    @Inject lateinit var syncWorkerManager: SyncWorkerManager

    val subscriptions = CompositeSubscription()

    override fun onPurchaseSuccess(purchase: Purchase) {
        // The payment sync worker starts before the analytics event and before any UI change.
        syncWorkerManager.startWorker(CommonSyncWorkerType.IAB_PAYMENT_SYNC.type)

        // Only the first sku of the purchase is reported, so the purchase must carry at least one.
        val params = AnalyticsParameterBuilder().put(AnalyticsParameterEvent.CONTENT_NAME, purchase.skus.first())
        analyticsInteractor.trackEvent(AnalyticsEvent.ACTION_FREEMIUM_MEMBERSHIP_PURCHASED, params)

        // The upgrade case keeps the screen open with a confirmation; any other successful
        // purchase closes the screen.
        scope().launch {
            if (isUpgrade) {
                view.showConfirmationMessage()
                return@launch
            }

            view.finish()
        }
    }

    /**
     * A restored purchase is not treated as a new one and only shows the payment-handling error.
     */
    override fun onPurchaseRestored(purchase: Purchase) {
        view.showErrorHandlingPaymentMessage()
    }

    fun attachView(view: View) {
        this.view = view

        // Package names ending in ".debug" stop here, before the network check, so nothing is
        // loaded and currentMembership stays unassigned.
        if (appPackage.packageName.endsWith(".debug")) {
            view.showPageUnavailableInDebugDialog()
            return
        }

        // Without a network, loading never starts.
        if (!networkDetector.isNetworkAvailable) {
            view.showNetworkRequiredDialog()
            return
        }
        // A membership sku starting with "ios_" only shows the iOS message; the check below then
        // skips loading, so no prices or tiers are set up.
        if (coachMembershipInteractor.currentMembership().sku.startsWith("ios_")) {
            this.view.showMessageMembershipBoughtOniOS()
        }

        if (!coachMembershipInteractor.currentMembership().sku.startsWith("ios_")) {
            currentMembership = coachMembershipInteractor.currentMembership()
            loadMembership()
        }
    }

    private fun loadMembership() {
        // Everything below runs in one coroutine, so the titles, client counts and buttons are set
        // only after loadPrices has returned.
        scope().launch {
            loadPrices(this@CoachMembershipPresenter)
            // The billing client is set by loadPrices just above; without one there are no purchases.
            purchases = billingClient?.let { coachIabInteractor.queryPurchases(it) }

            // The title follows the cached membership type, and the when covers all four types.
            when (currentMembership.type) {
                CoachMembership.Type.FREE -> view.setFreeMembershipScreenTitle()
                CoachMembership.Type.SILVER -> view.setSilverMembershipScreenTitle()
                CoachMembership.Type.GOLD -> view.setGoldMembershipScreenTitle()
                CoachMembership.Type.DIAMOND -> view.setDiamondMembershipScreenTitle()
            }

            // The client limits come from the enum constants and do not depend on the inventory,
            // so they show even when prices failed to load.
            view.setAmountOfClientsSilverMembership(CoachMembership.Type.SILVER.maxClients)
            view.setAmountOfClientsGoldMembership(CoachMembership.Type.GOLD.maxClients)
            view.setAmountOfClientsDiamondMembership(CoachMembership.Type.DIAMOND.maxClients)

            if (currentMembership.type == CoachMembership.Type.FREE) {
                view.setActionButtonTextFreeMembership()
            } else {
                view.setActionButtonTextPaidMembership()
            }

            // A FREE membership has nothing to cancel, so the cancel button is hidden.
            if (currentMembership.type == CoachMembership.Type.FREE) {
                view.hideCancelMembershipButton()
            } else {
                view.showCancelMembershipButton()
            }
        }
    }

    fun selectMembershipType(membershipType: CoachMembership.Type) {
        // This is an exact comparison with the selected sku; choosing the tier that is already
        // selected does nothing.
        if (membershipType.androidTechnicalName != selectedMembershipSkutDetails.sku) {
            updateTierSelection(membershipType, true)
            updateActionButton()
        }
    }

    private fun updateTierSelection(membershipType: CoachMembership.Type, selected: Boolean) {
        // Picks the first sku that starts with the tier's technical name, so inventory must be
        // non-null and hold such a sku, or the !! calls throw.
        selectedMembershipSkutDetails = inventory!!.skuDetails.firstOrNull { it.sku.startsWith(membershipType.androidTechnicalName) }!!

        // Compares against the interactor's current type, while updateActionButton compares
        // against the cached currentMembership.
        val isCurrentMembership = selectedMembershipSkutDetails.sku ==
                coachMembershipInteractor.currentMembershipType().androidTechnicalName

        // FREE has no tier card, so it only changes the selected sku. The selected flag is false
        // when called from loading and true when the user picks a tier.
        when (membershipType) {
            CoachMembership.Type.FREE -> {}
            CoachMembership.Type.SILVER -> view.selectSilverTier(selected, isCurrentMembership)
            CoachMembership.Type.GOLD -> view.selectGoldTier(selected, isCurrentMembership)
            CoachMembership.Type.DIAMOND -> view.selectDiamondTier(selected, isCurrentMembership)
        }
    }

    private fun updateActionButton() {
        // The button is disabled when the selected sku is exactly the current membership's
        // technical name, since buying the same tier again makes no sense.
        if (selectedMembershipSkutDetails.sku == currentMembership.type.androidTechnicalName) {
            view.disableActionButton()
        } else {
            view.enableActionButton()
        }
    }


    fun onUpgradeDowngradeButtonClicked() {
        scope().launch {
            // The user must still be fetchable from the repository before a purchase starts; any
            // failure shows the unable-to-continue dialog instead.
            val validateUserDetails = validateUserDetails(this@CoachMembershipPresenter)

            if (!validateUserDetails) {
                view.showUnableToContinueBuyingFlowDialog()
                return@launch
            }

            // Matching is exact here, so a selected sku that equals none of the three names starts
            // no flow.
            when (selectedMembershipSkutDetails.sku) {
                CoachMembership.Type.SILVER.androidTechnicalName -> {
                    // SILVER counts as an upgrade only from FREE; from GOLD or DIAMOND it is a
                    // downgrade.
                    isUpgrade = currentMembership.type == CoachMembership.Type.FREE
                    startPurchaseFlow(this@CoachMembershipPresenter)
                }
                CoachMembership.Type.GOLD.androidTechnicalName -> {
                    // GOLD is an upgrade from FREE or SILVER and a downgrade only from DIAMOND.
                    isUpgrade = currentMembership.type != CoachMembership.Type.DIAMOND
                    startPurchaseFlow(this@CoachMembershipPresenter)
                }
                CoachMembership.Type.DIAMOND.androidTechnicalName -> {
                    isUpgrade = true // the highest tier is always an upgrade
                    startPurchaseFlow(this@CoachMembershipPresenter)
                }
            }
        }
    }

    /**
     * Passive view: every UI effect of the presenter goes through these calls, and none of them
     * returns a value.
     */
    interface View {
        fun finish()

        fun showPageUnavailableInDebugDialog()
        fun showNetworkRequiredDialog()
        fun showLoadingDialog()
        fun hideLoadingDialog()
        fun hideLoader()

        fun showErrorLoadingPricesMessage()
        fun showTiers()
        fun selectSilverTier(isSelected: Boolean, isCurrentMembership: Boolean)
        fun selectGoldTier(isSelected: Boolean, isCurrentMembership: Boolean)
        fun selectDiamondTier(isSelected: Boolean, isCurrentMembership: Boolean)
        fun disableActionButton()
        fun enableActionButton()
        fun setFreeMembershipScreenTitle()
        fun setSilverMembershipScreenTitle()
        fun setGoldMembershipScreenTitle()
        fun setDiamondMembershipScreenTitle()
        fun setAmountOfClientsSilverMembership(maxClients: Int)
        fun setAmountOfClientsGoldMembership(maxClients: Int)
        fun setAmountOfClientsDiamondMembership(maxClients: Int)
        fun setPriceSilverMembership(price: String)
        fun setPriceGoldMembership(price: String)
        fun setPriceDiamondMembership(price: String)
        fun setActionButtonTextPaidMembership()
        fun setActionButtonTextFreeMembership()
        fun hideCancelMembershipButton()
        fun showCancelMembershipButton()
        fun showMessageMembershipBoughtOniOS()
        fun showConfirmationMessage()
        fun showCancelMembershipDialog()
        fun launchSubscriptionPurchaseFlow(billingClient: BillingClient, billingFlowParams: BillingFlowParams)
        fun showErrorHandlingPaymentMessage()
        fun showUnableToContinueBuyingFlowDialog()
    }

    /**
     * These helpers take the presenter as a parameter and read and write its public fields
     * directly.
     */
    companion object {

        private suspend fun loadPrices(presenter: CoachMembershipPresenter) {
            val purchaseListener = PurchasesUpdatedListener { _, _ -> }

            // The client is stored on the presenter because loadMembership and startPurchaseFlow
            // both use it later. A null client leaves inventory unset, which leads to the error
            // message below.
            presenter.billingClient = presenter.coachIabInteractor.iabInteractor.getBillingClient(purchaseListener)

            presenter.billingClient?.let { billingClient ->
                presenter.inventory = presenter.coachIabInteractor.getInventory(billingClient)

                presenter.inventory?.let { inventory ->
                    if (inventory.skuDetails.isNotEmpty()) {
                        presenter.view.setPriceSilverMembership(inventory.getPrice(IABSubscription.MONTHLY_COACHING_SILVER_MEMBERSHIP_SKU))
                        presenter.view.setPriceGoldMembership(inventory.getPrice(IABSubscription.MONTHLY_COACHING_GOLD_MEMBERSHIP_SKU))
                        presenter.view.setPriceDiamondMembership(inventory.getPrice(IABSubscription.MONTHLY_COACHING_DIAMOND_MEMBERSHIP_SKU))

                        presenter.pricesLoaded = true
                    }

                    presenter.view.hideLoader()
                    presenter.view.showTiers()
                }
            }

            // The error message shows only when the inventory is null (also when billing could
            // not connect), not when it is empty; then no tier is preselected.
            if (presenter.inventory == null) {
                presenter.view.showErrorLoadingPricesMessage()
                return
            }

            // The tier preselected on load is one step up where possible: FREE or SILVER preselect
            // GOLD, and GOLD or DIAMOND preselect DIAMOND.
            val membershipType = presenter.coachMembershipInteractor.currentMembership().type
            // The preselection reads the type from the interactor again instead of the cached
            // currentMembership.
            if (membershipType == CoachMembership.Type.GOLD || membershipType == CoachMembership.Type.DIAMOND) {
                presenter.updateTierSelection(CoachMembership.Type.DIAMOND, false)
            } else {
                presenter.updateTierSelection(CoachMembership.Type.GOLD, false)
            }

            // It is safe to read currentMembership here because loadPrices is only reached through
            // loadMembership, which runs after attachView has assigned it.
            presenter.updateActionButton()
        }

        private fun startPurchaseFlow(presenter: CoachMembershipPresenter) {
            // Without a billing client, without loaded prices or with an "ios_" sku, this returns
            // silently and shows no message.
            presenter.billingClient?.let { client ->
                if (presenter.pricesLoaded && !presenter.currentMembership.sku.startsWith("ios_")) {
                    val hashedUserId = Crypto.encrypt(presenter.userDetails.getUserId().toString())

                    val billingFlowParams = BillingFlowParams.newBuilder()
                        .setSkuDetails(presenter.selectedMembershipSkutDetails)
                        .setObfuscatedAccountId(hashedUserId)

                    // Takes the first auto-renewing, acknowledged purchase with a token as the
                    // subscription to replace; if purchases is null or nothing matches, a plain
                    // new subscription is bought.
                    val prevSubPurchase = presenter.purchases?.firstOrNull {
                        it.isAutoRenewing &&
                                it.isAcknowledged &&
                                it.purchaseToken != null
                    }

                    // Passing the old purchase token makes Play replace that subscription instead
                    // of adding a second one next to it.
                    if (prevSubPurchase != null) {
                        billingFlowParams.setSubscriptionUpdateParams(
                            BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                                .setOldPurchaseToken(prevSubPurchase.purchaseToken)
                                .apply {
                                    if (presenter.isUpgrade) {
                                        // Replace the old subscription immediately and charge the prorated price
                                        // for the remainder of the current billing period.
                                        setSubscriptionReplacementMode(BillingFlowParams.SubscriptionUpdateParams.ReplacementMode.CHARGE_PRORATED_PRICE)
                                    } else {
                                        // Replace the old subscription immediately; the new price is charged
                                        // from the next renewal date on.
                                        setSubscriptionReplacementMode(BillingFlowParams.SubscriptionUpdateParams.ReplacementMode.WITHOUT_PRORATION)
                                    }
                                }
                                .build()
                        )
                    }

                    // The view launches the billing flow; this method does not wait for its
                    // result.
                    presenter.view.launchSubscriptionPurchaseFlow(client, billingFlowParams.build())
                }
            }
        }

        /**
         * Returns true only if the repository returns a non-null current user. Any Throwable is
         * logged and counts as false.
         */
        private suspend fun validateUserDetails(presenter: CoachMembershipPresenter): Boolean {
            return try {
                // The loading dialog is hidden on both paths, so it never stays on screen after
                // the check.
                presenter.view.showLoadingDialog()

                val user = presenter.userRequesterRepository.getCurrent()

                presenter.view.hideLoadingDialog()

                return user != null
            } catch (e: Throwable) {
                Logger.logException(e)

                presenter.view.hideLoadingDialog()

                false
            }
        }
    }
}
