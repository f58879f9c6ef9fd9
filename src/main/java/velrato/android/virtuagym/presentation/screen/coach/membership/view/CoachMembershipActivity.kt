/*
 * Shows the coach membership tiers and acts as the presenter's View. It sends tier taps and button
 * taps to the presenter and applies the titles, prices, client counts, dialogs and tier selections
 * the presenter calls back with. onCreate inflates the binding, injects the presenter and dialog
 * factory, fills the fixed texts and hides the tier holder before attaching the view, so callbacks
 * find a ready layout. A selection recolours the three tier backgrounds, swaps the spaceship image
 * and moves the selector, either animated or at once. currentTierColor, slideAnimation and
 * isNetworkRequiredDialogShown carry state from one call to the next.
 */
package velrato.android.virtuagym.presentation.screen.coach.membership.view

import android.animation.Animator
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams

import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.domain.model.club.CoachMembership
import velrato.android.common.extensions.applyWindowInsetsPadding
import velrato.android.common.extensions.fadeIn
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.show
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.dialog.base.OkDialog
import velrato.android.common.presentation.widget.dialog.loading.LoadingDialog
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.coach.membership.presenter.CoachMembershipPresenter
import velrato.android.virtuagym.presentation.widget.dialog.fragmentdialog.CustomDialogFragment
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.ActivityCoachMembershipBinding

import java.util.Locale

import javax.inject.Inject

import kotlin.LazyThreadSafetyMode

class CoachMembershipActivity : BaseActivity(), CoachMembershipPresenter.View {

    @Inject
    lateinit var presenter: CoachMembershipPresenter

    @Inject
    lateinit var dialogFactory: DialogFactory

    /**
     * Stops repeated onResume calls while offline from stacking network dialogs; both the OK and
     * cancel paths reset it before finishing.
     */
    private var isNetworkRequiredDialogShown = false

    /**
     * Inflated on first access in onCreate; NONE skips locking, so the binding should only be
     * touched from the main thread.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityCoachMembershipBinding.inflate(layoutInflater) }

    /**
     * Holds the last loading dialog created so hideLoadingDialog can dismiss it; stays null until
     * showLoadingDialog runs.
     */
    private var loadingDialog: LoadingDialog? = null

    /**
     * Kept across selections so a new slide can drop the old animator's listeners and cancel it
     * before starting.
     */
    private var slideAnimation: ObjectAnimator? = null

    /**
     * Assigned only in showConfirmationMessage; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var updatedMembershipConfirmation: CoachMembershipConfirmationFragment

    // Exposes the layout weight of a view as a "weight" property so ObjectAnimator can animate it
    inner class ViewWeightAnimationWrapper(private val view: View) {
        /**
         * Checked once at construction because both accessors below cast the params to
         * LinearLayout.LayoutParams.
         */
        init {
            if (view.layoutParams !is LinearLayout.LayoutParams) {
                throw IllegalArgumentException("The view should have LinearLayout as parent")
            }
        }

        /**
         * ObjectAnimator finds this through the property name "weight" and calls the getter and
         * setter on each frame.
         */
        var weight: Float
            get() {
                return (view.layoutParams as LinearLayout.LayoutParams).weight
            }
            set(weight) {
                (view.layoutParams as LinearLayout.LayoutParams).weight = weight
                // Changing the weight in place does not relayout, so the parent LinearLayout is
                // asked to share out its space again.
                view.parent.requestLayout()
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // Must run before attachView so the lateinit presenter and dialogFactory exist when
        // callbacks start.
        Injector.getActivityComponent(this).inject(this)

        initToolbar()
        initNavigationBar()
        initClickListeners()
        initClientsText()
        initMonthlyText()
        // Keeps the tier holder invisible until the presenter calls showTiers, which fades it in
        // from this alpha.
        initTierAlpha()
        // Attached last so that any callback made during attach finds the toolbar, texts and
        // listeners already set.
        presenter.attachView(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Safe call, so nothing happens when the presenter holds no billing client.
        presenter.billingClient?.endConnection()
    }

    override fun onPause() {
        super.onPause()
        // Clears the presenter's subscriptions every time the screen pauses.
        presenter.subscriptions.clear()
    }

    override fun onResume() {
        super.onResume()
        presenter.analyticsInteractor.logScreenView(AnalyticsScreen.COACH_MEMBERSHIPS)
        // Checked on every resume, not just on first start; the guard flag in
        // showNetworkRequiredDialog keeps it to one dialog.
        if (!presenter.networkDetector.isConnected()) {
            presenter.view.showNetworkRequiredDialog()
        }
    }

    private fun initToolbar() {
        setSupportActionBar(binding.toolbar)
        displayCancel(binding.toolbar)
        supportActionBar?.title = getString(R.string.coach_memberships)
    }

    private fun initNavigationBar() {
        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_REGULAR_NAV)
    }

    private fun initClickListeners() {
        // Each tier tap only names a type; the presenter decides whether and how select*Tier is
        // called back.
        binding.tierSilverBackground.setOnClickListener {
            presenter.selectMembershipType(CoachMembership.Type.SILVER)
        }

        binding.tierGoldBackground.setOnClickListener {
            presenter.selectMembershipType(CoachMembership.Type.GOLD)
        }

        binding.tierDiamondBackground.setOnClickListener {
            presenter.selectMembershipType(CoachMembership.Type.DIAMOND)
        }

        binding.upgradeDowngradeButton.setOnClickListener {
            presenter.onUpgradeDowngradeButtonClicked()
        }

        binding.cancelMembershipButton.setOnClickListener {
            // Goes through presenter.view rather than calling showCancelMembershipDialog on this
            // object directly.
            presenter.view.showCancelMembershipDialog()
        }
    }

    private fun initClientsText() {
        // The same lowercased string is shared by all three tiers; lowercasing uses the device's
        // default locale.
        val clients = resources.getString(R.string.clients).lowercase(Locale.getDefault())

        arrayOf(binding.silverTierMax, binding.goldTierMax, binding.diamondTierMax).forEach { it.text = clients }
    }

    private fun initMonthlyText() {
        // Same pattern as initClientsText, for the per-month label next to each price.
        val monthly = resources.getString(R.string.monthly_short).lowercase(Locale.getDefault())

        arrayOf(binding.silverTierPerMonth, binding.goldTierPerMonth, binding.diamondTierPerMonth)
            .forEach { it.text = monthly }
    }

    private fun initTierAlpha() {
        binding.tierBuyHolder.alpha = 0f
    }

    override fun setActionButtonTextFreeMembership() {
        binding.upgradeDowngradeButton.text = resources.getString(R.string.subscribe)
    }

    override fun setActionButtonTextPaidMembership() {
        binding.upgradeDowngradeButton.text = resources.getString(R.string.upgrade_downgrade_membership)
    }

    override fun setFreeMembershipScreenTitle() {
        // The title is the shared prefix, a colon and a space, then the tier's own name; the other
        // three setters differ only in that name.
        var screenTitle = resources.getString(R.string.select_coach_membership) +
            ": " + resources.getString(R.string.coach_free)
        binding.membershipScreenTitle.text = screenTitle
    }

    override fun setSilverMembershipScreenTitle() {
        var screenTitle = resources.getString(R.string.select_coach_membership) +
            ": " + resources.getString(R.string.coach_silver)
        binding.membershipScreenTitle.text = screenTitle
    }

    override fun setGoldMembershipScreenTitle() {
        var screenTitle = resources.getString(R.string.select_coach_membership) +
            ": " + resources.getString(R.string.coach_gold)
        binding.membershipScreenTitle.text = screenTitle
    }

    override fun setDiamondMembershipScreenTitle() {
        var screenTitle = resources.getString(R.string.select_coach_membership) +
            ": " + resources.getString(R.string.coach_diamond)
        binding.membershipScreenTitle.text = screenTitle
    }

    override fun setAmountOfClientsSilverMembership(amount: Int) {
        // The count is shown as plain digits, so 25 shows as "25" with no grouping.
        binding.silverTierMaxNumber.text = amount.toString()
    }

    override fun setAmountOfClientsGoldMembership(amount: Int) {
        binding.goldTierMaxNumber.text = amount.toString()
    }

    override fun setAmountOfClientsDiamondMembership(amount: Int) {
        binding.diamondTierMaxNumber.text = amount.toString()
    }

    override fun setPriceSilverMembership(price: String) {
        binding.silverTierPrice.text = price
    }

    override fun setPriceGoldMembership(price: String) {
        binding.goldTierPrice.text = price
    }

    override fun setPriceDiamondMembership(price: String) {
        binding.diamondTierPrice.text = price
    }

    override fun showTiers() {
        // Fades from the alpha 0 set in initTierAlpha over ANIMATION_DURATION_MILLIS.
        binding.tierBuyHolder.fadeIn(ANIMATION_DURATION_MILLIS)
    }

    override fun showCancelMembershipButton() {
        binding.cancelMembershipButton.show()
        (binding.upgradeDowngradeButton.layoutParams as ViewGroup.MarginLayoutParams).setMargins(0, 0, 0, 0)
        binding.upgradeDowngradeButton.requestLayout()
        // Window insets padding moves to the cancel button here, and hideCancelMembershipButton
        // moves it back to the upgrade button.
        binding.cancelMembershipButton.applyWindowInsetsPadding()
    }

    override fun hideCancelMembershipButton() {
        binding.cancelMembershipButton.hide()
        binding.upgradeDowngradeButton.applyWindowInsetsPadding()
    }

    override fun disableActionButton() {
        binding.upgradeDowngradeButton.isEnabled = false
    }

    override fun enableActionButton() {
        binding.upgradeDowngradeButton.isEnabled = true
    }

    override fun showUnableToContinueBuyingFlowDialog() {
        // The three error helpers all show a plain message dialog built from a string resource.
        dialogFactory.createMessageDialogFromResource(R.string.coach_memberships_unable_to_continue_buying_flow).show()
    }

    /**
     * Second half of a tier switch: sets the new image, then slides the ship in; tier taps come
     * back only when this finishes.
     */
    private fun animateSpaceshipIn(spaceship: Int) {
        // Clears any running spaceship animation so its end listener cannot fire over the new one.
        binding.spaceship.clearAnimation()
        binding.spaceship.setImageDrawable(ContextCompat.getDrawable(this, spaceship))
        val animIn = AnimationUtils.loadAnimation(this, R.anim.spaceship_in)
        animIn.interpolator = DecelerateInterpolator(1.5f)
        // Enable tier click listeners
        animIn.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {}

            override fun onAnimationEnd(animation: Animation?) {
                // Pairs with disableTierClickListeners in the animated select*Tier path, so a tap
                // can't start a new switch mid-flight.
                enableTierClickListeners()
            }

            override fun onAnimationStart(animationion: Animation?) {}
        })
        // startAnimation starts the animation on the view right away and invalidates it.
        binding.spaceship.startAnimation(animIn)
    }

    /**
     * First half of a tier switch: plays the exit animation with the old image still shown, then
     * chains animateSpaceshipIn with the new image id.
     */
    private fun animateSpaceshipOut(spaceship: Int) {
        binding.spaceship.clearAnimation()
        val animOut = AnimationUtils.loadAnimation(this, R.anim.spaceship_out)
        animOut.interpolator = AccelerateInterpolator(2.5f)
        animOut.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {}

            override fun onAnimationEnd(animation: Animation?) {
                animateSpaceshipIn(spaceship)
            }

            override fun onAnimationStart(animationion: Animation?) {}
        })
        binding.spaceship.startAnimation(animOut)
    }

    /**
     * The switch always goes out then in, so the image change happens between the two animations.
     */
    private fun animateSpaceshipTo(spaceship: Int) {
        animateSpaceshipOut(spaceship)
    }

    private fun animateSpaceshipToSilver() {
        animateSpaceshipTo(R.drawable.img_spaceship_silver)
    }

    private fun animateSpaceshipToGold() {
        animateSpaceshipTo(R.drawable.img_spaceship_gold)
    }

    private fun animateSpaceshipToDiamond() {
        animateSpaceshipTo(R.drawable.img_spaceship_diamond)
    }

    /**
     * Non-animated image swaps; unlike the animated path they leave tier clickability as it is.
     */
    private fun setSpaceshipToSilver() {
        binding.spaceship.setImageResource(R.drawable.img_spaceship_silver)
    }

    private fun setSpaceshipToGold() {
        binding.spaceship.setImageResource(R.drawable.img_spaceship_gold)
    }

    private fun setSpaceshipToDiamond() {
        binding.spaceship.setImageResource(R.drawable.img_spaceship_diamond)
    }

    /**
     * Start colour for the next tint animation; it begins at gold, so the first animated change
     * starts from gold whatever was drawn before.
     */
    private var currentTierColor = R.color.gold_tier

    /**
     * Interpolates ARGB from currentTierColor to newColor and tints the wrapped background on each
     * frame with SRC_OVER. At fraction 0.5 each channel is halfway between start and end. With no
     * animation the duration is 0, so the animator applies the end colour at once.
     */
    private fun changeTierColor(view: View, newColor: Int, withAnimation: Boolean) {
        view.clearAnimation()

        val startColor = ContextCompat.getColor(this, currentTierColor)
        val endColor = ContextCompat.getColor(this, newColor)
        val duration: Long = if (withAnimation) 200 else 0

        val colorAnimation = ValueAnimator.ofObject(ArgbEvaluator(), startColor, endColor)
        colorAnimation.duration = duration
        colorAnimation.addUpdateListener {
            val background: Drawable = DrawableCompat.wrap(view.background)
            DrawableCompat.setTint(background, it.animatedValue as Int)
            DrawableCompat.setTintMode(background, PorterDuff.Mode.SRC_OVER)
        }

        colorAnimation.start()
    }

    private fun changeTierColors(newColor: Int, withAnimation: Boolean) {
        changeTierColor(binding.tierSilverBackground, newColor, withAnimation)
        changeTierColor(binding.tierGoldBackground, newColor, withAnimation)
        changeTierColor(binding.tierDiamondBackground, newColor, withAnimation)
        // Updated only after all three views got the same start colour, so they stay in step.
        currentTierColor = newColor
    }

    private fun animateTierColorsToSilver() {
        changeTierColors(R.color.silver_tier, true)
    }

    private fun animateTierColorsToGold() {
        changeTierColors(R.color.gold_tier, true)
    }

    private fun animateTierColorsToDiamond() {
        changeTierColors(R.color.diamond_tier, true)
    }

    private fun setTierColorsToSilver() {
        changeTierColors(R.color.silver_tier, false)
    }

    private fun setTierColorsToGold() {
        changeTierColors(R.color.gold_tier, false)
    }

    private fun setTierColorsToDiamond() {
        changeTierColors(R.color.diamond_tier, false)
    }

    private fun disableTierClickListeners() {
        binding.tierSilverBackground.isClickable = false
        binding.tierGoldBackground.isClickable = false
        binding.tierDiamondBackground.isClickable = false
    }

    private fun enableTierClickListeners() {
        binding.tierSilverBackground.isClickable = true
        binding.tierGoldBackground.isClickable = true
        binding.tierDiamondBackground.isClickable = true
    }

    /**
     * The left spacer's weight puts the selector under a tier column: 0 for silver, 1 for gold, 2
     * for diamond. When the tier is the coach's current one, the selector shows the
     * current-membership text instead of the tier name.
     */
    private fun setTierSelectorToSilver(coachCurrentMembership: Boolean) {
        val param = binding.selectorSpaceLeft.layoutParams as LinearLayout.LayoutParams
        param.weight = 0f
        binding.selectorSpaceLeft.setLayoutParams(param)
        val text =
            when (coachCurrentMembership) {
                true -> getString(R.string.coach_memberships_current_membership_status)
                else -> getString(R.string.silver)
            }
        binding.tierSelectorText.text = text
    }

    private fun setTierSelectorToGold(coachCurrentMembership: Boolean) {
        val param = binding.selectorSpaceLeft.layoutParams as LinearLayout.LayoutParams
        param.weight = 1f
        binding.selectorSpaceLeft.setLayoutParams(param)
        val text =
            when (coachCurrentMembership) {
                true -> getString(R.string.coach_memberships_current_membership_status)
                else -> getString(R.string.gold)
            }
        binding.tierSelectorText.text = text
    }

    private fun setTierSelectorToDiamond(coachCurrentMembership: Boolean) {
        val param = binding.selectorSpaceLeft.layoutParams as LinearLayout.LayoutParams
        param.weight = 2f
        binding.selectorSpaceLeft.setLayoutParams(param)
        val text =
            when (coachCurrentMembership) {
                true -> getString(R.string.coach_memberships_current_membership_status)
                else -> getString(R.string.diamond)
            }
        binding.tierSelectorText.text = text
    }

    /**
     * Slides the spacer weight from its present value to selectorPosition over 200 ms and sets the
     * label only at the end. From gold to diamond the weight runs 1 to 2 and reaches 1.5 at 100
     * ms, since the default accelerate-decelerate curve is at 0.5 at mid-time.
     */
    private fun animateTierSelectorPositionAndText(selectorPosition: Int, title: String) {
        binding.selectorSpaceLeft.clearAnimation()
        // Get the element to animate
        val viewWeightWrapper = ViewWeightAnimationWrapper(binding.selectorSpaceLeft)
        // Listeners are removed before cancel because cancelling an ObjectAnimator also calls
        // onAnimationEnd, which would write the old title over the new one.
        slideAnimation?.removeAllListeners()
        slideAnimation?.cancel()
        // Build the weight animation with the element view and the weight change
        slideAnimation = ObjectAnimator.ofFloat(
            viewWeightWrapper, "weight", viewWeightWrapper.weight, selectorPosition.toFloat()
        )

        // Add a listener for the text slider animation
        slideAnimation?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                // The label changes only after the slide finishes, so the old text moves with the
                // selector.
                binding.tierSelectorText.text = title
            }

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationStart(animation: Animator) {}
        })

        slideAnimation?.duration = 200
        slideAnimation?.start()
    }

    /**
     * The animated versions pick the same text as the setTierSelector* methods and pass the same
     * positions 0, 1 and 2.
     */
    private fun animateTierSelectorToSilver(coachCurrentMembership: Boolean) {
        val title =
            when (coachCurrentMembership) {
                true -> getString(R.string.coach_memberships_current_membership_status)
                else -> getString(R.string.silver)
            }
        animateTierSelectorPositionAndText(0, title)
    }

    private fun animateTierSelectorToGold(coachCurrentMembership: Boolean) {
        val title =
            when (coachCurrentMembership) {
                true -> getString(R.string.coach_memberships_current_membership_status)
                else -> getString(R.string.gold)
            }
        animateTierSelectorPositionAndText(1, title)
    }

    private fun animateTierSelectorToDiamond(coachCurrentMembership: Boolean) {
        val title =
            when (coachCurrentMembership) {
                true -> getString(R.string.coach_memberships_current_membership_status)
                else -> getString(R.string.diamond)
            }
        animateTierSelectorPositionAndText(2, title)
    }

    /**
     * Builds a left-to-right gradient from the dark to the light colour with the default rounded
     * corner radius and replaces tierBackground's drawable. The colour ints go through hex strings
     * and Color.parseColor before reaching GradientDrawable.
     */
    private fun setTierGradient(leftGradientValue: Int, rightGradientValue: Int) {
        val leftColor = "#" + Integer.toHexString(
            ContextCompat.getColor(this, leftGradientValue)
        )
        val rightColor = "#" + Integer.toHexString(
            ContextCompat.getColor(this, rightGradientValue)
        )
        val gd = GradientDrawable(
            GradientDrawable.Orientation.LEFT_RIGHT,
            intArrayOf(Color.parseColor(leftColor), Color.parseColor(rightColor))
        )
        gd.cornerRadius = resources.getDimension(R.dimen.default_rounded_corner_radius)
        binding.tierBackground.background = gd
    }

    private fun setTierGradientToSilver() {
        setTierGradient(R.color.silver_tier_dark, R.color.silver_tier_light)
    }

    private fun setTierGradientToGold() {
        setTierGradient(R.color.gold_tier_dark, R.color.gold_tier_light)
    }

    private fun setTierGradientToDiamond() {
        setTierGradient(R.color.diamond_tier_dark, R.color.diamond_tier_light)
    }

    /**
     * The gradient is always set at once. With animate, tier taps are disabled until the
     * spaceship's in-animation ends, while colours, ship and selector animate together. Without it
     * everything is set directly and clickability is left alone.
     */
    override fun selectSilverTier(animate: Boolean, isCoachCurrentMembership: Boolean) {
        setTierGradientToSilver()
        when (animate) {
            true -> {
                disableTierClickListeners()
                animateTierColorsToSilver()
                animateSpaceshipToSilver()
                animateTierSelectorToSilver(isCoachCurrentMembership)
            }
            else -> {
                setTierColorsToSilver()
                setSpaceshipToSilver()
                setTierSelectorToSilver(isCoachCurrentMembership)
            }
        }
    }

    /**
     * Same steps as selectSilverTier with the gold colours, image and position 1.
     */
    override fun selectGoldTier(animate: Boolean, isCoachCurrentMembership: Boolean) {
        setTierGradientToGold()
        when (animate) {
            true -> {
                disableTierClickListeners()
                animateTierColorsToGold()
                animateSpaceshipToGold()
                animateTierSelectorToGold(isCoachCurrentMembership)
            }
            else -> {
                setTierColorsToGold()
                setSpaceshipToGold()
                setTierSelectorToGold(isCoachCurrentMembership)
            }
        }
    }

    /**
     * Same steps as selectSilverTier with the diamond colours, image and position 2.
     */
    override fun selectDiamondTier(animate: Boolean, isCoachCurrentMembership: Boolean) {
        setTierGradientToDiamond()
        when (animate) {
            true -> {
                disableTierClickListeners()
                animateTierColorsToDiamond()
                animateSpaceshipToDiamond()
                animateTierSelectorToDiamond(isCoachCurrentMembership)
            }
            else -> {
                setTierColorsToDiamond()
                setSpaceshipToDiamond()
                setTierSelectorToDiamond(isCoachCurrentMembership)
            }
        }
    }

    override fun showMessageMembershipBoughtOniOS() {
        // A ViewStub can be inflated only once; a second call throws IllegalStateException because
        // the stub has left its parent.
        binding.alreadyBoughtMessageStub.inflate()
    }

    override fun showLoadingDialog() {
        // A new dialog is created on each call and replaces the stored reference.
        loadingDialog = dialogFactory.createLoadingDialog(resources.getString(R.string.loading))
        loadingDialog?.show()
    }

    override fun hideLoadingDialog() {
        loadingDialog?.dismiss()
    }

    override fun showConfirmationMessage() {
        // commitAllowingStateLoss does not throw if the activity state was already saved;
        // bringToFront draws the container above the tier views.
        updatedMembershipConfirmation = CoachMembershipConfirmationFragment.newInstance()
        supportFragmentManager.beginTransaction().replace(
            binding.fragmentContainer.id,
            updatedMembershipConfirmation
        ).commitAllowingStateLoss()

        binding.fragmentContainer.bringToFront()

        // Only the positive action does something: it closes the screen through presenter.view.
        updatedMembershipConfirmation.listener = object : CustomDialogFragment.Listener {
            override fun onPositiveClicked() {
                presenter.view.finish()
            }

            override fun onNegativeClicked() {}

            override fun onNeutralClicked() {}

            override fun dialogClosed() {}
        }
    }

    override fun showErrorHandlingPaymentMessage() {
        dialogFactory.createMessageDialogFromResource(R.string.coach_memberships_error_handling_payment).show()
    }

    override fun hideLoader() {
        binding.loader.hide()
    }

    override fun launchSubscriptionPurchaseFlow(client: BillingClient, params: BillingFlowParams) {
        // The billing library needs the activity to present its purchase screen; the client and
        // params both come from the presenter.
        client.launchBillingFlow(this, params)
    }

    override fun showErrorLoadingPricesMessage() {
        dialogFactory.createMessageDialogFromResource(R.string.coach_memberships_error_loading_prices).show()
    }

    override fun showCancelMembershipDialog() {
        dialogFactory.createMessageDialogWithIcon(
            R.string.coach_memberships_cancel_membership_title,
            R.string.coach_memberships_cancel_membership_contact
        ).show()
    }

    override fun showNetworkRequiredDialog() {
        // Shown at most once while the flag is set; both dismissal paths close the screen, so the
        // user can't stay on it offline.
        if (!isNetworkRequiredDialogShown) {
            val okDialog = dialogFactory.createMessageDialogWithIcon(
                R.string.coach_memberships_error_no_connection,
                R.string.coach_memberships_error_no_connection_title
            )
            okDialog.onOkClickedListener = object : OkDialog.OkClickedListener {
                override fun onOkClicked(dialog: Dialog?) {
                    dialog?.dismiss()
                    isNetworkRequiredDialogShown = false
                    presenter.view.finish()
                }
            }
            okDialog.setOnCancelListener {
                isNetworkRequiredDialogShown = false
                presenter.view.finish()
            }
            okDialog.show()
            isNetworkRequiredDialogShown = true
        }
    }

    /**
     * Unlike showNetworkRequiredDialog there is no guard flag, so each call shows another dialog;
     * OK and cancel both finish the activity.
     */
    override fun showPageUnavailableInDebugDialog() {
        val okDialog = dialogFactory.createMessageDialogWithIcon(
            R.string.coach_memberships_error_available_in_debug,
            R.string.coach_memberships_error_no_connection_title
        )
        okDialog.onOkClickedListener = object : OkDialog.OkClickedListener {
            override fun onOkClicked(dialog: Dialog?) {
                presenter.view.finish()
                dialog?.dismiss()
            }
        }
        okDialog.setOnCancelListener {
            presenter.view.finish()
        }
        okDialog.show()
    }

    companion object {
        /**
         * Used by showTiers for the fade-in.
         */
        private const val ANIMATION_DURATION_MILLIS = 200L

        /**
         * Plain explicit intent with no extras; the screen loads its own data once the presenter
         * is attached.
         */
        fun constructIntent(context: Context): Intent {
            val intent = Intent(context, CoachMembershipActivity::class.java)
            return intent
        }
    }
}
