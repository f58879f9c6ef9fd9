/*
 * Shows an animated upgrade screen that lists paid features and sends the user to the pricing
 * screen. onCreate inflates the binding, injects the presenter, hides the animated views and
 * schedules staggered animations. When the feature reveal ends, the button gradient fades in. The
 * summary text comes from an optional "pro_message" string resource id in the launching intent,
 * with a default otherwise. The presenter gets this activity as its view, and its user details
 * decide whether the feature layout is rearranged and whether the screen closes on resume; a
 * RESULT_OK from pricing also closes it.
 */
package velrato.android.common.presentation.screen.pro.features.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.extensions.applyWindowInsetsMargin
import velrato.android.common.extensions.applyWindowInsetsPadding
import velrato.android.common.extensions.postToParent
import velrato.android.common.extensions.setHtmlText
import velrato.android.common.extensions.show
import velrato.android.common.injection.CommonInjector
import velrato.android.common.injection.component.DaggerActivityComponent
import velrato.android.common.injection.module.ActivityModule
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.screen.pro.features.presenter.ProFeaturesPresenter
import velrato.android.common.presentation.screen.pro.pricing.view.ProPricingActivity
import velrato.android.features.common.databinding.ActivityProFeaturesBinding
import javax.inject.Inject

class ProFeaturesActivity : BaseActivity(), ProFeaturesPresenter.View {

    @Inject
    lateinit var presenter: ProFeaturesPresenter

    /**
     * Built on first access in onCreate without synchronization, so it must only be touched from
     * the main thread.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityProFeaturesBinding.inflate(layoutInflater) }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // Injection must finish before presenter.view is assigned below and before onResume reads
        // the presenter.
        DaggerActivityComponent.builder()
            .applicationComponent(CommonInjector.applicationComponent())
            .activityModule(ActivityModule(this))
            .build()
            .inject(this)

        setSystemUI(SystemUiDisplayOptions.LIGHT_TRANSPARENT_STATUSBAR_DARK_TRANSPARENT_NAV)

        binding.closeIcon.postToParent()
        binding.closeIcon.setOnClickListener { finish() }

        binding.actionButton.setOnClickListener { openProPricing() }

        // Setting WindowInsets for Edge-to-edge views
        binding.closeIcon.applyWindowInsetsMargin()
        binding.actionButton.applyWindowInsetsPadding()
        binding.becomeProSummarySubtitle.applyWindowInsetsPadding()

        // Every animated view starts hidden (scale 0, alpha 0, invisible) so the animations below
        // have something to reveal.
        binding.proLogo.scaleX = 0f
        binding.proLogo.scaleY = 0f
        binding.proTitle.alpha = 0f
        binding.proSummary.alpha = 0f
        binding.proFeaturesHolder.visibility = View.INVISIBLE
        binding.buttonGradientOverlay.alpha = 0f

        // Show the logo
        binding.proLogo.clearAnimation()
        // The animator starts by itself on the next frame: after 200 ms the logo scales to full
        // size over 200 ms, overshooting strongly before settling.
        binding.proLogo
            .animate()
            .setInterpolator(OvershootInterpolator(5f))
            .scaleX(1f)
            .scaleY(1f)
            .setStartDelay(LOGO_ANIMATION_START_DELAY.toLong())
            .setDuration(LOGO_ANIMATION_SPEED.toLong())

        // Title and summary share the logo's 200 ms delay and fade over 300 ms, so they are fully
        // shown at 500 ms.
        fadeIn(LOGO_ANIMATION_START_DELAY.toLong(), binding.proTitle)
        fadeIn(LOGO_ANIMATION_START_DELAY.toLong(), binding.proSummary)

        // Show the pro features
        binding.proFeaturesHolder.clearAnimation()
        binding.proFeaturesHolder.show()

        val inAnim = AnimationUtils.loadAnimation(this@ProFeaturesActivity, velrato.android.common.R.anim.pro_features_reveal)
        inAnim.interpolator = DecelerateInterpolator(4f)
        // The 500 ms offset starts the feature reveal just as the title and summary fades end (200
        // + 300).
        inAnim.startOffset = FEATURES_ANIMATION_START_DELAY.toLong()
        inAnim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
                // no-op
            }

            override fun onAnimationEnd(animation: Animation?) {
                // The gradient overlay has no delay of its own because it waits for the feature
                // reveal to finish.
                fadeIn(0, binding.buttonGradientOverlay)
            }

            override fun onAnimationRepeat(animation: Animation?) {
                // no-op
            }
        })
        binding.proFeaturesHolder.animation = inAnim

        // Get pro message
        var proMessage = resources.getString(R.string.pro_features_default_message)
        // The extra holds a string resource id, and 0 means it is absent, so only positive values
        // are looked up. An empty string from that resource keeps the default message.
        val intExtra = intent.getIntExtra("pro_message", 0)
        if (intExtra > 0) {
            val requestedMessage = resources.getString(intExtra)
            if (requestedMessage.isNotEmpty()) {
                proMessage = requestedMessage
            }
        }
        binding.proSummary.setHtmlText(proMessage)

        presenter.view = this
        // Users for whom pro actions are hidden get the alternate feature layout. The call goes
        // through presenter.view, which is this activity.
        if (presenter.userDetails.hideProActions()) {
            presenter.view.applyLayoutConstraints()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only the pricing request is handled here. RESULT_OK closes this screen, any other result
        // leaves it open, and other request codes go to the base class.
        if (requestCode == REQUEST_PURCHASE_PRO_MEMBERSHIP) {
            if (resultCode == RESULT_OK) {
                finish()
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onResume() {
        super.onResume()
        // A user who is already pro, for example after buying on the pricing screen, is sent away
        // on every resume. The screen is still tracked even in that case.
        if (presenter.userDetails.isPro) {
            presenter.view.finish()
        }
        presenter.analyticsInteractor.trackScreen(AnalyticsScreen.PRO_FEATURES)
    }

    /**
     * Each block reads the layout params, changes the top anchor and assigns them back, because
     * setting layoutParams asks the ConstraintLayout for a new layout. bottomLabel is anchored
     * twice, and the later anchor to middleFeatureContainer is the one that remains.
     */
    override fun applyLayoutConstraints() {
        var params = binding.headerText.layoutParams as ConstraintLayout.LayoutParams
        params.topToBottom = binding.headerImage.id
        params.setMargins(params.leftMargin, 0, params.rightMargin, params.bottomMargin)
        binding.headerText.layoutParams = params

        params = binding.upperLabel.layoutParams as ConstraintLayout.LayoutParams
        params.topToBottom = binding.upperFeatureContainer.id
        binding.upperLabel.layoutParams = params

        params = binding.featuresLabel.layoutParams as ConstraintLayout.LayoutParams
        params.topToBottom = binding.featureTitle.id
        params.setMargins(
            params.leftMargin,
            resources.getDimension(R.dimen.pro_features_label_margin_top).toInt(),
            params.rightMargin,
            params.bottomMargin
        )
        binding.featuresLabel.layoutParams = params

        params = binding.bottomLabel.layoutParams as ConstraintLayout.LayoutParams
        params.topToBottom = binding.lastFeatureContainer.id
        binding.bottomLabel.layoutParams = params

        params = binding.featureContainer.layoutParams as ConstraintLayout.LayoutParams
        params.topToBottom = binding.lowerFeatureContainer.id
        binding.featureContainer.layoutParams = params

        params = binding.middleFeatureContainer.layoutParams as ConstraintLayout.LayoutParams
        params.topToBottom = binding.anchorFeatureContainer.id
        binding.middleFeatureContainer.layoutParams = params

        params = binding.bottomLabel.layoutParams as ConstraintLayout.LayoutParams
        params.topToBottom = binding.middleFeatureContainer.id
        binding.bottomLabel.layoutParams = params

        // The first two feature slots are given the club icon and texts in place of the ones from
        // the layout.
        binding.featureIcon.setImageResource(R.drawable.ic_pro_feature_club)
        binding.secondFeatureIcon.setImageResource(R.drawable.ic_pro_feature_access)
        binding.featureTitle.text = getString(R.string.pro_features_ask_club_title)
        binding.secondFeatureDescription.text = getString(R.string.pro_features_ask_club_description)
    }

    override fun openProPricing() {
        // The request code sends the pricing result back to onActivityResult.
        startActivityForResult(
            ProPricingActivity.newIntent(this),
            REQUEST_PURCHASE_PRO_MEMBERSHIP
        )
    }

    companion object {

        private const val REQUEST_PURCHASE_PRO_MEMBERSHIP = 25

        /**
         * All timings are in milliseconds.
         */
        private const val LOGO_ANIMATION_START_DELAY = 200
        private const val LOGO_ANIMATION_SPEED = 200
        private const val FEATURES_ANIMATION_START_DELAY = 500
        private const val FADE_IN_DURATION = 300

        /**
         * This cancels any view animation still running on the view, then fades its alpha to 1
         * over 300 ms after the given delay. The property animator starts without an explicit
         * start call.
         */
        private fun fadeIn(startDelay: Long, view: View) {
            view.clearAnimation()
            view
                .animate()
                .alpha(1f)
                .setStartDelay(startDelay)
                .setDuration(FADE_IN_DURATION.toLong())
        }
    }
}
