/*
 * Runs a coach's onboarding: a two-page registration pager (basic info, then a survey) and a
 * foreground explainer pager with welcome text over fading images and a row of dot indicators. The
 * activity is the view for two presenters. It forwards pager selection and scroll events to them,
 * and they call back to move pages, swap sections, show dialogs and finish. setupIndicators must
 * run before the explainer adapter is built, because its page count comes from contentViews.
 * onCreate attaches the presenters last. onResume starts their monitoring and onPause clears every
 * subscription, so delayed UI work never outlives a pause. The current OnboardingSteps value is
 * what the presenter tracks.
 */
package velrato.android.virtuagym.presentation.screen.coach.register.main.view

import android.app.Dialog
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.session.AuthType
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.conversion.DimensionConverter
import velrato.android.common.extensions.applySchedulers
import velrato.android.common.extensions.applyWindowInsetsPadding
import velrato.android.common.extensions.show
import velrato.android.common.extensions.subscribeAndUnsubscribe
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.common.presentation.widget.dialog.loading.LoadingDialog
import velrato.android.common.presentation.widget.tab.TabPagerAdapter
import velrato.android.common.presentation.widget.viewpager.DisableableViewPager
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.coach.register.basicinfo.view.RegisterCoachBasicInfoFragment
import velrato.android.virtuagym.presentation.screen.coach.register.main.presenter.CoachOnboardingPresenter
import velrato.android.virtuagym.presentation.screen.coach.register.main.presenter.RegisterNewCoachPresenter
import velrato.android.virtuagym.presentation.screen.coach.register.survey.view.RegisterCoachSurveyFragment
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.ActivityCoachOnboardingBinding
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlin.LazyThreadSafetyMode
import rx.Observable
import rx.Subscription
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

@Suppress("TooManyFunctions")
class CoachOnboardingActivity :
    BaseActivity(),
    CoachOnboardingPresenter.View,
    RegisterNewCoachPresenter.View {

    @Inject
    lateinit var presenter: CoachOnboardingPresenter

    @Inject
    lateinit var registerCoachPresenter: RegisterNewCoachPresenter

    @Inject
    lateinit var dimensionConverter: DimensionConverter

    @Inject
    lateinit var accentColor: AccentColor

    @Inject
    lateinit var dialogFactory: DialogFactory

    private lateinit var pagerAdapter: ScreenSlidePagerAdapter
    private lateinit var registerCoachPager: DisableableViewPager

    private val contentViews = arrayListOf<View>()
    private val indicatorViews = arrayListOf<View>()
    private val emptyDrawables: List<Drawable> = emptyList()
    private var titles = listOf<String>()
    private var subtitles = listOf<String>()

    private lateinit var coachRegisterBasicInfo: RegisterCoachBasicInfoFragment
    private lateinit var coachRegisterBusinessInfo: RegisterCoachSurveyFragment

    /**
     * Kept in step with the visible page: CLUB_INFO or SURVEY for registration page 0 or other,
     * EXPLAINER_1..4 for explainer positions.
     */
    private var step = OnboardingSteps.CLUB_INFO
    /**
     * Holds the pending delayed UI jobs from runFunctionDelayed so onPause can cancel them.
     */
    private val subscriptions = CompositeSubscription()
    /**
     * Only the most recently shown dialog is kept, so dismissLoadingDialog closes that one alone.
     */
    private var loadingDialog: LoadingDialog? = null
    /**
     * NONE skips lazy's locking. The first access is setContentView in onCreate.
     */
    val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityCoachOnboardingBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        Injector.getActivityComponent(this).inject(this)
        setSystemUI(BaseActivity.SystemUiDisplayOptions.LIGHT_TRANSPARENT_STATUSBAR_LIGHT_TRANSPARENT_NAV)

        binding.closeButton.setOnClickListener(CoachOnboardingClickListener(this, 0))
        // Pushes the close button down by the status bar height, since the system bars are set
        // transparent just above.
        val closeButtonLayoutParams = binding.closeButton.layoutParams as ConstraintLayout.LayoutParams
        closeButtonLayoutParams.topMargin += getStatusBarHeight()
        binding.closeButton.layoutParams = closeButtonLayoutParams

        registerCoachPager = binding.registerCoachViewPager
        coachRegisterBasicInfo = RegisterCoachBasicInfoFragment.newInstance()
        coachRegisterBusinessInfo = RegisterCoachSurveyFragment.newInstance()

        val tabPagerAdapter = TabPagerAdapter(supportFragmentManager)
        tabPagerAdapter.addFragment("BasicInfo", coachRegisterBasicInfo)
        tabPagerAdapter.addFragment("BusinessInfo", coachRegisterBusinessInfo)

        // Keeps both registration fragments alive so their inputs survive moving between the two
        // pages.
        registerCoachPager.offscreenPageLimit = 2
        registerCoachPager.adapter = tabPagerAdapter
        // Swiping is off. Only goToNextPage and showPreviousStep change the registration page.
        registerCoachPager.setPagingEnabled(false)
        binding.registerCoachViewPager.pageMargin = resources.getDimension(R.dimen.sf_editor_internal_padding_normal).toInt()

        // Indexed by explainer page position, so each array needs at least as many entries as
        // contentViews.
        titles = resources.getStringArray(R.array.on_boarding_titles).toList()
        subtitles = resources.getStringArray(R.array.on_boarding_subtitles).toList()

        // Four drawables give four content images and four dots, so stepCount is 3 and
        // explainerCount is 4.
        setupIndicators(
            listOf(
                ContextCompat.getDrawable(this, R.drawable.ic_coach_onboarding_rounded_rect),
                ContextCompat.getDrawable(this, R.drawable.ic_coach_onboarding_rounded_rect),
                ContextCompat.getDrawable(this, R.drawable.ic_coach_onboarding_oval),
                ContextCompat.getDrawable(this, R.drawable.ic_coach_onboarding_star),
            ),
        )

        // Created after setupIndicators because getCount reads contentViews.size.
        pagerAdapter = ScreenSlidePagerAdapter(supportFragmentManager)
        binding.forgroundViewPager.adapter = pagerAdapter
        binding.forgroundViewPager.setPageTransformer(true, DepthPageTransformer())

        binding.forgroundViewPager.addOnPageChangeListener(
            object : ViewPager.OnPageChangeListener {
                override fun onPageSelected(newPosition: Int) {
                    presenter.changePage(newPosition)
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    presenter.changePageScroll(position, positionOffset)
                }

                override fun onPageScrollStateChanged(oldPosition: Int) {
                    // no-op
                }
            },
        )

        showBasicInfo()

        // Offsets the content images by the normal padding plus the status bar height.
        val spaceYOffset = resources.getDimension(R.dimen.sf_editor_internal_padding_normal) + getStatusBarHeight()
        val pagerLayoutParams = binding.pager.layoutParams as ConstraintLayout.LayoutParams
        pagerLayoutParams.topMargin += spaceYOffset.toInt()
        binding.pager.layoutParams = pagerLayoutParams

        // An empty list adds no views. Only the existing indicators are positioned again, at
        // offset 1.
        setupIndicators(emptyDrawables)

        binding.textButton.setOnClickListener(CoachOnboardingClickListener(this, 1))

        val indicatorHolder = binding.indicatorHolder
        indicatorHolder.applyWindowInsetsPadding()

        // Presenters attach only after every view and adapter they may touch exists.
        presenter.attachView(this)
        registerCoachPresenter.attachView(this)
    }

    override fun onPause() {
        super.onPause()
        // Clears pending work on both presenters and here. onResume restarts the monitoring.
        presenter.subscriptions.clear()
        registerCoachPresenter.subscriptions.clear()
        registerCoachPresenter.dismissLoadingDialog()
        subscriptions.clear()
    }

    override fun onResume() {
        super.onResume()
        presenter.monitorOnboardingEvents()
        // Until the delayed reveal in showLoading sets isFinished, each resume schedules it again.
        // A pause before the 1000 ms pass cancels it through subscriptions.clear().
        if (!presenter.isFinished) {
            showLoading()
        }
        presenter.trackCurrentScreen()

        registerCoachPresenter.monitorRegistrationEvents()
    }

    override fun showLoadingDialog() {
        // Not cancelable, so it stays until dismissLoadingDialog is called.
        loadingDialog = LoadingDialog(this, resources.getString(R.string.coach_registration_create_account_loading)).apply {
            tintColor = accentColor.resolveColor()
            setCancelable(false)
            show()
        }
    }

    override fun dismissLoadingDialog() {
        loadingDialog?.dismiss()
    }

    override fun showErrorDialog(errorMessage: String?) {
        // With a null message the body is the general error and the retry hint joined by one
        // space.
        dialogFactory
            .createMessageDialogWithTitle(
                resources.getString(R.string.coach_registration_create_account_error_title),
                errorMessage
                    ?: String.format(
                        Locale.ENGLISH,
                        "%s %s",
                        resources.getString(R.string.coach_registration_create_account_general_error),
                        resources.getString(R.string.coach_registration_create_account_error_retry),
                    ),
            ).show()
    }

    override fun goToNextPage() {
        // Advances only while another page exists as counted by the pager's childCount; on the
        // last page it stays put. The back icon and step are refreshed either way.
        if ((registerCoachPager.currentItem + 1) < registerCoachPager.childCount) {
            registerCoachPager.currentItem = registerCoachPager.currentItem + 1
        }
        updateBackIcon()
        // Step is set before the tracking call so it matches the page now shown.
        step = if (binding.registerCoachViewPager.currentItem == 0)
            OnboardingSteps.CLUB_INFO else OnboardingSteps.SURVEY
        presenter.trackCurrentScreen()
    }

    override val stepCount: Int
        get() = contentViews.size - 1

    override val explainerCount: Int
        get() = contentViews.size

    override val currentRegistrationPage: Int
        get() = registerCoachPager.currentItem

    override val onboardingSteps: OnboardingSteps
        get() = step

    override fun showBasicInfo() {
        binding.textButton.text = getString(R.string.coach_registration_continue)
    }

    override fun hideBasicInfo() {
        binding.pager.clearAnimation()
        // The fade-out is attached without changing visibility; showSurvey clears it and forces
        // VISIBLE.
        val fade = AnimationUtils.loadAnimation(this, R.anim.onboarding_fade_out)
        binding.pager.animation = fade
    }

    override fun showSurvey() {
        binding.pager.clearAnimation()
        binding.pager.visibility = View.VISIBLE
        val fade = AnimationUtils.loadAnimation(this, R.anim.onboarding_fade_in)
        // Tension 0.9 lets the fade overshoot only slightly.
        fade.interpolator = OvershootInterpolator(.9f)
        binding.pager.animation = fade
    }

    override fun showExplainer() {
        binding.registerCoachViewPager.clearAnimation()
        val fade = AnimationUtils.loadAnimation(this, R.anim.onboarding_fade_out_short)
        fade.setAnimationListener(
            object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {}

                // Once faded, the close button and icon go transparent and the registration pager
                // leaves the layout. showLoading later brings the alpha values back.
                override fun onAnimationEnd(animation: Animation?) {
                    binding.closeButton.setAlpha(0f)
                    binding.iconView.setAlpha(0f)
                    binding.registerCoachViewPager.visibility = View.GONE
                }

                override fun onAnimationRepeat(animation: Animation?) {}
            },
        )
        binding.registerCoachViewPager.animation = fade
    }

    override fun showExplainerPage(position: Int) {
        // Any position outside 0..2, including a negative one, is tracked as EXPLAINER_4.
        step = when (position) {
            0 -> OnboardingSteps.EXPLAINER_1
            1 -> OnboardingSteps.EXPLAINER_2
            2 -> OnboardingSteps.EXPLAINER_3
            else -> OnboardingSteps.EXPLAINER_4
        }
        presenter.trackCurrentScreen()
    }

    override fun hideExplainer() {
        binding.textButton.text = getString(R.string.coach_registration_get_started)
    }

    /**
     * Same fade as showExplainer, but the activity finishes only once the fade has ended. It uses
     * no enter animation and a slide-out exit.
     */
    override fun finishOnboarding() {
        binding.registerCoachViewPager.clearAnimation()
        val fadeOut = AnimationUtils.loadAnimation(this, R.anim.onboarding_fade_out_short)
        fadeOut.setAnimationListener(
            object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {}

                override fun onAnimationEnd(animation: Animation?) {
                    binding.closeButton.setAlpha(0f)
                    binding.iconView.setAlpha(0f)
                    binding.registerCoachViewPager.visibility = View.GONE
                    finish()
                    overridePendingTransition(0, R.anim.onboarding_slide_out)
                }

                override fun onAnimationRepeat(animation: Animation?) {}
            },
        )
        binding.registerCoachViewPager.animation = fadeOut
    }

    override val basicInfoFragment: RegisterCoachBasicInfoFragment
        get() {
            return coachRegisterBasicInfo
        }

    override val businessInfoFragment: RegisterCoachSurveyFragment
        get() {
            return coachRegisterBusinessInfo
        }

    override val coachPassword: String
        get() {
            // A missing extra gives an empty string, not null. coachEmail does the same.
            return intent.getStringExtra("coach_password") ?: ""
        }

    override val coachEmail: String
        get() {
            return intent.getStringExtra("coach_email") ?: ""
        }

    override fun showPreviousStep() {
        // Mirrors goToNextPage: step back one page, refresh the icon and step, then track.
        val previousIndex = registerCoachPager.currentItem - 1

        registerCoachPager.currentItem = previousIndex
        updateBackIcon()
        step = if (binding.registerCoachViewPager.currentItem == 0)
            OnboardingSteps.CLUB_INFO else OnboardingSteps.SURVEY
        presenter.trackCurrentScreen()
    }

    override fun showStep(step: Int) {
        // Moving the explainer pager fires onPageSelected, which reports the page back to the
        // presenter.
        binding.forgroundViewPager.currentItem = step
    }

    /** Outside the explainer, back follows the registration pages: on the first one it closes. */
    override fun getExplainerIndex(): Int = registerCoachPager.currentItem

    /** The survey gives way to the explainer: its images fade in and the instructions pop in. */
    override fun hideSurvey() {
        showSurvey()
        animateInstructionsIn()
    }

    override fun hideContentView(position: Int) {
        // Throws IndexOutOfBoundsException for a position outside the content views.
        contentViews.get(position).alpha = 0f
    }

    override fun onBackPressed() {
        presenter.goBack()
    }

    override fun showCreateAccountPrompt() {
        dialogFactory.createPromptDialogFromString(resources.getString(R.string.coach_registration_create_account_title)).let {
            it.setListener(
                object : OkCancelDialog.Listener {
                    // The prompt closes first. Any old loading dialog is dismissed before a new
                    // one shows, so only one is on screen. Auth type, email, password and
                    // timestamp are saved before registerAccount starts. freemiumCoach.password
                    // must be non-null here, or !! throws.
                    override fun onOkClicked(dialog: Dialog?) {
                        dialog?.dismiss()
                        registerCoachPresenter.dismissLoadingDialog()
                        registerCoachPresenter.showLoadingDialog()
                        VelratoAppBase.prefs.setString("profile.authtype", AuthType.AUTH_TYPE_BASIC_AUTH.toString())
                        val freemiumCoach = registerCoachPresenter.freemiumCoach
                        VelratoAppBase.prefs.email = freemiumCoach.email
                        val prefs = VelratoAppBase.prefs
                        prefs.setSecureString("profile.password", freemiumCoach.password!!)
                        prefs.setCredentialsTimestampNow()
                        registerCoachPresenter.registerAccount()
                    }

                    // Cancel only closes the prompt; nothing is saved or registered.
                    override fun onCancelClicked(dialog: Dialog?) {
                        dialog?.cancel()
                    }
                },
            )
            it.show()
        }
    }

    @Suppress("MagicNumber")
    override fun showLoading() {
        // After one second the close button, icon and registration pager become opaque and the
        // pager slides up. Only then is the presenter marked finished.
        val subscription = runFunctionDelayed(1000L) {
            binding.closeButton.setAlpha(1f)
            binding.iconView.setAlpha(1f)
            binding.registerCoachViewPager.setAlpha(1f)
            binding.registerCoachViewPager.clearAnimation()
            val slideUp = AnimationUtils.loadAnimation(this, R.anim.onboarding_slide_up)
            binding.registerCoachViewPager.animation = slideUp
            presenter.isFinished = true
        }
        subscriptions.add(subscription)
    }

    private fun updateBackIcon() {
        if (binding.registerCoachViewPager.currentItem == 0) {
            // On the first registration page the button closes; on later pages it shows a back
            // arrow.
            binding.closeButton.setImageDrawable(resources.getDrawable(R.drawable.ic_close_rounded_white))
        } else {
            binding.closeButton.setImageDrawable(resources.getDrawable(R.drawable.ic_arrow_left_white))
        }
    }

    @Suppress("MagicNumber")
    private fun animateInstructionsIn() {
        // After 150 ms the bottom content pops in. The indicator scales to full size over 400 ms,
        // the label appears after 50 ms and the text fades in from 450 ms over 250 ms.
        // ViewPropertyAnimator starts each of these without an explicit start().
        val subscription = runFunctionDelayed(150L) {
            binding.bottomContent.show()
            val pop = AnimationUtils.loadAnimation(this, R.anim.onboarding_pop)
            pop.interpolator = OvershootInterpolator(2.2f)
            binding.bottomContent.animation = pop

            binding.pagerIndicator
                .animate()
                .setInterpolator(OvershootInterpolator(2.2f))
                .scaleY(1f)
                .scaleX(1f)
                .setDuration(400)

            binding.pagerLabel
                .animate()
                .setStartDelay(50)
                .alpha(1f)
                .setDuration(0)

            binding.pagerText
                .animate()
                .setStartDelay(450)
                .alpha(1f).duration = 250
        }
        subscriptions.add(subscription)
    }

    // Runs the function once on the delivering scheduler after the given delay in milliseconds.
    private fun runFunctionDelayed(delayMillis: Long, function: () -> Unit): Subscription {
        // The timer emits once on the computation scheduler. take(1) bounds the stream to that
        // single emission. The Subscription is returned so callers can add it to subscriptions.
        return Observable.timer(delayMillis, TimeUnit.MILLISECONDS, Schedulers.computation())
            .take(1)
            .applySchedulers()
            .subscribeAndUnsubscribe(DelayedFunction(function))
    }

    private fun setupIndicators(drawables: List<Drawable?>) {
        var isFirst = true

        // Each drawable gets two paired views at the same index: a transparent full-size image in
        // the pager area and a centred dot. Only the first dot uses the solid accent oval, the
        // rest the 30% one, and all are tinted the same colour.
        drawables.forEach { drawable ->
            val item = ImageView(applicationContext)
            item.alpha = 0f
            item.scaleType = ImageView.ScaleType.FIT_START
            item.layoutParams =
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            item.setImageDrawable(drawable)

            val indicator = ImageView(applicationContext)
            val params = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT,
            )
            // -1 is RelativeLayout.TRUE, which switches the centring rule on.
            params.addRule(RelativeLayout.CENTER_IN_PARENT, -1)
            indicator.layoutParams = params

            indicator.setImageDrawable(ContextCompat.getDrawable(this, if (isFirst) R.drawable.oval_accent else R.drawable.oval_accent_transparent_30))
            indicator.setColorFilter(ContextCompat.getColor(applicationContext, R.color.bordeaux_light))

            if (isFirst) isFirst = false
            contentViews.add(item)
            indicatorViews.add(indicator)
            binding.pager.addView(item)
            binding.indicatorHolder.addView(indicator)
        }
        indicatorViews.forEachIndexed { index, _ -> positionIndicator(indicatorViews[index], index, offset = 1f) }
    }

    @Suppress("MagicNumber")
    private fun positionIndicator(view: View, index: Int, offset: Float) {
        val indicatorSize = dimensionConverter.toPx(17.5f)
        val basePosition = (index * indicatorSize) - (offset * indicatorSize)
        val centerPosition = indicatorSize * -0.5f * indicatorViews.size
        val paddingLeft = indicatorSize * 0.5f + indicatorSize
        view.translationX = basePosition + centerPosition + paddingLeft
    }

    /**
     * Builds a fresh WelcomeTextFragment per position from titles and subtitles. The state adapter
     * may drop and rebuild pages, so they hold nothing else.
     */
    inner class ScreenSlidePagerAdapter(fm: FragmentManager) :
        FragmentStatePagerAdapter(fm) {

        override fun getCount(): Int {
            return contentViews.size
        }

        override fun getItem(position: Int): Fragment {
            return WelcomeTextFragment().apply {
                this.title = titles[position]
                this.subtitle = subtitles[position]
            }
        }
    }

    inner class DepthPageTransformer : ViewPager.PageTransformer {
        /**
         * With presenter.currentStep at c, a page in (0,1] is the incoming one. Undoing the slide
         * with translationX makes it fade in place, and image c+1 fades with it. Dot 0 moves from
         * slot c at position 1 to slot c+1 at 0. Dot c+1 goes the other way, from slot c+1 to slot
         * c. Pages outside that range keep image c fully visible.
         */
        override fun transformPage(view: View, position: Float) {
            when {
                position < -1 -> { // [-Infinity,-1)
                    view.alpha = 0f
                    contentViews[presenter.currentStep].alpha = 1f
                }
                position <= 0 -> { // [-1,0]
                    view.alpha = 1f
                    view.translationX = 0f
                    contentViews[presenter.currentStep].alpha = 1f
                }
                position <= 1 -> { // (0,1]
                    view.alpha = 1 - position
                    contentViews[presenter.currentStep + 1].alpha = 1 - position
                    positionIndicator(indicatorViews[0], presenter.currentStep, offset = position)
                    positionIndicator(indicatorViews[presenter.currentStep + 1], presenter.currentStep - 1, offset = -position)

                    val pageWidth = view.width
                    view.translationX = -position * pageWidth
                }
                else -> { // (1,+Infinity]
                    view.alpha = 0f
                    contentViews[presenter.currentStep].alpha = 1f
                }
            }
        }
    }

    /**
     * Values reported by onboardingSteps for tracking.
     */
    enum class OnboardingSteps {
        CLUB_INFO, SURVEY, EXPLAINER_1, EXPLAINER_2, EXPLAINER_3, EXPLAINER_4
    }

    companion object
}
