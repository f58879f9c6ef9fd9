/*
 * Maps a pricing-screen click to a presenter step chosen by action. Actions 0 to 2 show the price
 * selection, switch one info view and store the matching subscription from the inventory in
 * skuDetails. Action 3 starts the pro flow, and any other value finishes the screen.
 */
package app.pricing

import android.view.View
import velrato.android.common.presentation.screen.pro.pricing.view.ProPricingActivity

class ProPricingClickListener(
    val activity: ProPricingActivity,
    val action: Int,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                activity.presenter.run {
                    view.showPriceSelection()
                    view.showTrialInfo()
                    // With a null inventory the safe call yields null, so skuDetails is cleared
                    // rather than left at its old value.
                    skuDetails = inventory?.getMonthlySubscription()
                }
            }
            1 -> {
                activity.presenter.run {
                    view.showPriceSelection()
                    view.showPricesPlaceholder()
                    skuDetails = inventory?.getTrialSubscription()
                }
            }
            2 -> {
                activity.presenter.run {
                    view.showPriceSelection()
                    view.showSubscriptionActive()
                    skuDetails = inventory?.getYearlySubscription()
                }
            }
            3 -> {
                activity.presenter.onBecomeProClicked()
            }
            else -> {
                activity.presenter.view.finish()
            }
        }
    }
}
