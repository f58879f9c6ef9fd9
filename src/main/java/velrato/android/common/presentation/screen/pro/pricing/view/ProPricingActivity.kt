/*
 * Runs the subscription pricing screen as the view side of ProPricingPresenter. onCreate wires
 * listeners, plural labels and insets, then attaches itself so the presenter can push prices,
 * savings, loading states and errors back through the View methods. showLoader and hideLoader flip
 * the same views in opposite directions, as showPriceSelection and showSubscriptionActive do for i
 * and h.
 */
package velrato.android.common.presentation.screen.pro.pricing.view

import android.app.Dialog
import android.os.Bundle
import app.pricing.ProPricingClickListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.extensions.applyWindowInsetsMargin
import velrato.android.common.extensions.applyWindowInsetsTop
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.postToParent
import velrato.android.common.extensions.setInvisible
import velrato.android.common.extensions.show
import velrato.android.common.extensions.viewBinding
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.screen.pro.pricing.presenter.ProPricingPresenter
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.common.presentation.widget.dialog.confirmationpro.ConfirmationProDialog
import velrato.android.common.presentation.widget.dialog.loading.LoadingDialog
import velrato.android.features.common.R
import velrato.android.features.common.databinding.ActivityProPricingBinding
import javax.inject.Inject

class ProPricingActivity : BaseActivity(), ProPricingPresenter.View {

    private val binding: ActivityProPricingBinding by viewBinding(ActivityProPricingBinding::inflate)

    @Inject
    lateinit var presenter: ProPricingPresenter

    @Inject
    lateinit var dialogFactory: DialogFactory

    /**
     * Stays null until showLoadingDialog runs, so hideLoadingDialog can be called at any time.
     */
    private var loadingDialog: LoadingDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // Injection comes before attachView because presenter and dialogFactory are lateinit and
        // would throw if read first.
        CommonInjector.activityComponent(this).inject(this)

        setSystemUI(SystemUiDisplayOptions.LIGHT_TRANSPARENT_STATUSBAR_DARK_TRANSPARENT_NAV)

        binding.c.postToParent()

        // Each of the five views gets its own ProPricingClickListener built with this activity and
        // a distinct integer from 0 to 4, and only that integer tells them apart.
        binding.r.setOnClickListener(ProPricingClickListener(this, 1))
        binding.f.setOnClickListener(ProPricingClickListener(this, 0))
        binding.w.setOnClickListener(ProPricingClickListener(this, 2))
        binding.b.setOnClickListener(ProPricingClickListener(this, 3))
        binding.c.setOnClickListener(ProPricingClickListener(this, 4))

        // The second argument picks the plural form and the third fills in the number, so 12
        // yields the twelve-month wording with 12 inserted. The next two lines do the same for 3
        // and 1.
        binding.v.text = resources.getQuantityString(R.plurals.pro_pricing_screen_months, 12, 12)
        binding.s.text = resources.getQuantityString(R.plurals.pro_pricing_screen_months, 3, 3)
        binding.g.text = resources.getQuantityString(R.plurals.pro_pricing_screen_months, 1, 1)

        binding.t.applyWindowInsetsTop()
        binding.c.applyWindowInsetsMargin()

        // Comes last, so every listener, label and inset is already in place when the presenter is
        // attached.
        presenter.attachView(this)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning here from another activity tracks the screen again.
        presenter.analyticsInteractor.trackScreen(AnalyticsScreen.PRO_PRICING)
    }

    override fun showPurchaseError() {
        setResult(RESULT_OK)
        finish()
    }

    override fun showPurchaseSuccess() {
        // Both buttons route to showPurchaseError through the presenter's view, so either choice
        // sets the result and finishes the screen.
        val dialog = ConfirmationProDialog(object : OkCancelDialog.Listener {
            override fun onCancelClicked(dialog: Dialog?) {
                presenter.view.showPurchaseError()
            }

            override fun onOkClicked(dialog: Dialog?) {
                presenter.view.showPurchaseError()
            }
        })
        dialog.showDialog(this)
    }

    override fun showLoader() {
        // d is shown while w, r, f and b are hidden, and c is left unchanged.
        binding.d.show()
        binding.w.hide()
        binding.r.hide()
        binding.f.hide()
        binding.b.hide()
    }

    override fun hideLoader() {
        binding.d.hide()
        binding.w.show()
        binding.r.show()
        binding.f.show()
        binding.b.show()
    }

    override fun showLoadingDialog() {
        val title = resources.getString(R.string.common_please_wait)
        loadingDialog = dialogFactory.createLoadingDialog(title)
        // The !! cannot fail because the field was assigned on the line above.
        loadingDialog!!.show()
    }

    override fun hideLoadingDialog() {
        // The safe call makes this a no-op when no loading dialog was created.
        loadingDialog?.dismiss()
    }

    override fun showMonthlyWeeklyPrice(d: Double) {
        // Formats with two decimals in the default locale, so 4.5 becomes "4.50" before it is put
        // into the weekly price text. The quarterly and yearly methods below do the same for n and
        // q.
        binding.k.text = resources.getString(
            R.string.pro_pricing_weekly_price,
            String.format("%.2f", d)
        )
    }

    override fun showQuarterlyWeeklyPrice(d: Double) {
        binding.n.text = resources.getString(
            R.string.pro_pricing_weekly_price,
            String.format("%.2f", d)
        )
    }

    override fun showYearlyWeeklyPrice(d: Double) {
        binding.q.text = resources.getString(R.string.pro_pricing_weekly_price,
            String.format("%.2f", d)
        )
    }

    override fun showQuarterlySavingsPercent(percent: Int) {
        binding.m.text = resources.getString(R.string.pro_pricing_save_percentage, percent)
    }

    override fun showAnnualSavingsPercent(percent: Int) {
        binding.p.text = resources.getString(R.string.pro_pricing_save_percentage, percent)
    }

    /**
     * Unlike the weekly figures, these totals arrive as ready strings and are shown unchanged.
     */
    override fun showQuarterlyPrice(s: String) {
        binding.l.text = s
    }


    override fun showMonthlyPrice(s: String) {
        binding.j.text = s
    }

    override fun showYearlyPrice(s: String) {
        binding.o.text = s
    }


    override fun showPriceSelection() {
        // Hides u, e and h and shows i.
        binding.u.setInvisible()
        binding.e.setInvisible()
        binding.i.show()
        binding.h.setInvisible()
    }

    override fun showThreeMonthsBackgroundGradient() {
        binding.u.show()
    }

    /**
     * Has the same effect as showThreeMonthsBackgroundGradient, since both only show u.
     */
    override fun showTrialInfo() = showThreeMonthsBackgroundGradient()


    override fun showSubscriptionActive() {
        binding.i.setInvisible()
        binding.h.show()
    }


    override fun showPricesPlaceholder() {
        binding.e.show()
    }

    override fun showUnableToContinueBuyingFlowDialog() {
        dialogFactory.createMessageDialogFromResource(R.string.subscription_alert_unable_to_continue_buying_flow).show()
    }

    override fun showErrorLoadingPricesMessage() {
        dialogFactory.createMessageDialogFromResource(R.string.subscription_alert_cant_load_pricing).show()
    }

    override fun launchSubscriptionPurchaseFlow(
        billingClient: BillingClient,
        billingFlowParams: BillingFlowParams
    ) {
        // Passes this activity because launchBillingFlow needs one to present the purchase UI.
        billingClient.launchBillingFlow(this, billingFlowParams)
    }

    companion object {
        /**
         * Builds the explicit intent used to open this screen.
         */
        fun newIntent(context: android.content.Context): android.content.Intent =
            android.content.Intent(context, ProPricingActivity::class.java)
    }
}
