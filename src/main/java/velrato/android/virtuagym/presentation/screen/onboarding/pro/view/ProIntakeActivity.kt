/*
 * Shows the pro subscription offer at the end of onboarding and hands the purchase off to Google
 * Play Billing. onCreate wires the views, picks an image by the selected goal and styles the
 * feature lines and terms. It then attaches itself as the presenter's view and asks the presenter
 * to load the membership. The presenter calls back through ProIntakePresenter.View:
 * showPriceMicros fills the price card, launchSubscriptionPurchaseFlow starts billing, and
 * showPurchaseSuccess shows a dialog that leaves onboarding. The buy button reads the presenter's
 * inventory, billing client and purchase state directly, so it only acts once loading has filled
 * them in.
 */
package velrato.android.virtuagym.presentation.screen.onboarding.pro.view

import android.app.Dialog
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.content.res.ResourcesCompat
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.domain.encryption.Crypto
import velrato.android.common.domain.model.goal.DefaultGoalOption
import velrato.android.common.domain.model.goal.GoalRetrieveInteractor
import velrato.android.common.extensions.applyWindowInsetsMargin
import velrato.android.common.extensions.applyWindowInsetsPaddingToLayout
import velrato.android.common.extensions.postToParent
import velrato.android.common.extensions.setHtmlText
import velrato.android.common.extensions.setThrottledClickListener
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.common.presentation.widget.dialog.confirmationpro.ConfirmationProDialog
import velrato.android.common.presentation.widget.text.CustomTypefaceSpan
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.onboarding.pro.presenter.ProIntakePresenter
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.ActivityIntakeProBinding
import javax.inject.Inject

class ProIntakeActivity : BaseActivity(), ProIntakePresenter.View {

    @Inject
    lateinit var presenter: ProIntakePresenter
    @Inject
    lateinit var navigator: Navigator
    @Inject
    lateinit var goalRetrieveInteractor: GoalRetrieveInteractor

    /**
     * Left empty so the system back action does nothing here; the screen's own exits are the clear
     * button and the success dialog, both of which go through exitOnboarding.
     */
    override fun onBackPressed() {
        // Back navigation is disabled on this screen.
    }

    /**
     * Created on first access, which is setContentView in onCreate; NONE skips locking, so the
     * binding must only be read on the main thread.
     */
    val binding: ActivityIntakeProBinding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityIntakeProBinding.inflate(layoutInflater)
    }

    /**
     * priceMicros is in millionths of the currency unit and is shown as the total, then split over
     * three months: 29990000 gives total "29.99" and monthly 9.9967, shown as "10.00".
     * String.format uses the device's default locale, so the decimal separator can be a comma.
     */
    override fun showPriceMicros(priceMicros: Long) {
        binding.proCard.setTotalPrice(String.format("%.2f", priceMicros / 1000000.0))
        binding.proCard.setPricePerMonth(resources.getString(R.string.price_per_month, String.format("%.2f", priceMicros.toDouble() / 3 / 1000000.0)))
    }

    /**
     * Both dialog buttons dismiss the dialog and leave onboarding, so after a purchase the user
     * cannot stay on this screen.
     */
    override fun showPurchaseSuccess() {
        ConfirmationProDialog(object : OkCancelDialog.Listener {
            override fun onOkClicked(dialog: Dialog?) {
                dialog?.dismiss()
                exitOnboarding()
            }

            override fun onCancelClicked(dialog: Dialog?) {
                dialog?.dismiss()
                exitOnboarding()
            }
        }).showDialog(this)
    }

    override fun launchSubscriptionPurchaseFlow(billingClient: BillingClient, params: BillingFlowParams) {
        billingClient.launchBillingFlow(this, params)
    }

    /**
     * Opens the home screen before finishing this activity; shared by the clear button and the
     * purchase success dialog.
     */
    fun exitOnboarding() {
        navigator.openHome()
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // Injection comes after setContentView but before goalRetrieveInteractor and presenter are
        // first read further down, so it must stay ahead of those lines.
        Injector.getActivityComponent(this).inject(this)

        binding.clearButton.applyWindowInsetsMargin()
        binding.clearButton.setThrottledClickListener { exitOnboarding() }

        // If the inventory, the billing client or the chosen SKU is null, the click does nothing,
        // which is the case until the presenter has finished loading.
        binding.actionButton.setThrottledClickListener {
            presenter.membershipInventory?.let { membershipInventory ->
                val skuDetails = if (presenter.hasActivePurchase) {
                    membershipInventory.getNoTrialSkuDetails()
                } else {
                    membershipInventory.getTrialSkuDetails()
                }
                presenter.billingClient?.let { billingClient ->
                    skuDetails?.let {
                        // The user id is passed through Crypto.encrypt and attached as the account
                        // identifier on the billing request.
                        val pseudo = presenter.userDetails.getUserId().toString()
                        val accountId: String = Crypto.encrypt(pseudo)
                        val flowParams: BillingFlowParams = BillingFlowParams.newBuilder()
                                .setSkuDetails(it)
                                .setObfuscatedAccountId(accountId)
                                .build()
                        // Goes through presenter.view, which onCreate sets to this activity, so
                        // the call ends in launchSubscriptionPurchaseFlow above.
                        presenter.view.launchSubscriptionPurchaseFlow(billingClient, flowParams)
                    }
                }
            }
        }

        (goalRetrieveInteractor.getSelectedGoal()?.let {
            it.id
        } ?: DefaultGoalOption.GET_FIT.id).let {
            // A missing selected goal falls back to GET_FIT's id, which matches none of the listed
            // cases, so it shows the general fitness image through the else branch. The title is
            // the same string in every branch; only the image differs.
            when (it) {
                DefaultGoalOption.LOSE_WEIGHT.id -> {
                    binding.proImage.setImageResource(R.drawable.ic_manage_goal_lose_weight)
                    binding.proTitle.setText(R.string.feature_power_your_way)
                }
                DefaultGoalOption.BUILD_MUSCLE.id -> {
                    binding.proImage.setImageResource(R.drawable.ic_manage_goal_build_muscle)
                    binding.proTitle.setText(R.string.feature_power_your_way)
                }
                DefaultGoalOption.WELL_BEING.id -> {
                    binding.proImage.setImageResource(R.drawable.ic_manage_goal_eat_healthy)
                    binding.proTitle.setText(R.string.feature_power_your_way)
                }
                DefaultGoalOption.PERFORMANCE.id -> {
                    binding.proImage.setImageResource(R.drawable.ic_manage_goal_high_perf)
                    binding.proTitle.setText(R.string.feature_power_your_way)
                }
                DefaultGoalOption.REHAB.id -> {
                    binding.proImage.setImageResource(R.drawable.ic_manage_goal_rehab)
                    binding.proTitle.setText(R.string.feature_power_your_way)
                }
                else -> {
                    binding.proImage.setImageResource(R.drawable.ic_manage_goal_general_fitness)
                    binding.proTitle.setText(R.string.feature_power_your_way)
                }
            }
        }

        val htmlStartWithEndWithOneSpace = resources.getString(R.string.base_benefit_1_subtext)
        // The terms string is HTML and is rendered through setHtmlText, not as plain text.
        binding.terms.setHtmlText(htmlStartWithEndWithOneSpace)
        // Each feature line fills its anchor word into a format string and highlights that word.
        setFeatureText(binding.feature1Text, R.string.feature_1_subtext, R.string.base_connections)
        setFeatureText(binding.feature2Text, R.string.feature_2_subtext, R.string.base_groups)
        setFeatureText(binding.feature3Text, R.string.feature_3_subtext, R.string.base_classes)
        setFeatureText(binding.feature4Text, R.string.feature_4_subtext, R.string.base_body_progress)
        setFeatureText(binding.feature5Text, R.string.feature_5_subtext, R.string.base_shop)
        setFeatureText(binding.feature6Text, R.string.feature_6_subtext, R.string.base_explore_pro)
        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV)
        binding.scrollView.applyWindowInsetsPaddingToLayout()
        binding.clearButton.postToParent()

        // view must be set before loading so that the presenter's callbacks reach this activity;
        // the interactor's listener is then pointed at the presenter.
        presenter.view = this
        presenter.loadFreeTrialMembership()
        presenter.becomeProInteractor.listener = presenter
    }

    override fun onResume() {
        super.onResume()

        // Loading is retried on each resume while the presenter still has no billing client, and
        // the screen is tracked for analytics on every resume.
        if (presenter.billingClient == null) {
            presenter.loadFreeTrialMembership()
        }
        presenter.analyticsInteractor.trackScreen(AnalyticsScreen.FITNESS_ONBOARDING_BECOME_PRO)
    }

    /**
     * Formats stringRes with the anchor text, then colours and bolds the first occurrence of the
     * anchor. For example, anchor "Groups" in "Join Groups now" gives start 5 and end 11. The
     * formatted string must contain the anchor; otherwise indexOf returns -1 and setSpan throws.
     */
    fun setFeatureText(textView: TextView, @StringRes stringRes: Int, @StringRes anchorStringRes: Int) {
        val anchor = resources.getString(anchorStringRes)
        val originalString = resources.getString(stringRes, anchor)
        val start = originalString.indexOf(anchor)
        val end = start + anchor.length

        val spannableString = SpannableStringBuilder(originalString)
        // The !! on the typeface span below throws if the semibold font cannot be loaded.
        val typeface = ResourcesCompat.getFont(applicationContext, R.font.semibold)
        val color = resources.getColor(R.color.validation)
        // EXCLUSIVE_INCLUSIVE makes text inserted right after the anchor take the same colour and
        // font, while text inserted before it does not.
        spannableString.setSpan(ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        spannableString.setSpan(CustomTypefaceSpan(typeface!!), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)

        textView.text = spannableString
    }

    companion object
}
