/*
 * Runs a two-stage onboarding screen. The first stage shows an activity item and a display-density
 * selector. The second is a looping gesture demonstration, started through the
 * showGestureOnboarding view callback. The presenter is injected in onCreate and given this
 * activity as its view: it supplies the item, reads the chosen density back through
 * getDisplayDensity and handles next-button clicks. The gesture stage chains ViewPropertyAnimator
 * start and end actions, so each step schedules the next, and onDestroy cancels them. Leaving the
 * screen starts an optional forward intent taken from the launching intent, then finishes with a
 * custom transition.
 */
package velrato.android.virtuagym.presentation.screen.training.onboarding.view

import android.content.Intent
import android.os.Bundle
import android.view.animation.AccelerateDecelerateInterpolator
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.extensions.applyWindowInsetsPadding
import velrato.android.common.extensions.dpToPx
import velrato.android.common.extensions.fadeIn
import velrato.android.common.extensions.fadeOut
import velrato.android.common.extensions.fadeOutQuick
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.show
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.common.presentation.navigation.ActivityTransition
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.ActivityDiaryDayItem
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.DisplayDensity
import velrato.android.ui.activity.presentation.screen.training.onboarding.presenter.TrainingDetailsOnboardingPresenter
import velrato.android.ui.activity.presentation.screen.training.onboarding.view.ActivityListDisplayDensitySelectorView
import velrato.android.virtuagym.data.injection.Injector
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.ActivityTrainingDetailsOnboardingBinding
import javax.inject.Inject

class TrainingDetailsOnboardingActivity : BaseActivity(), TrainingDetailsOnboardingPresenter.View {

    @Inject
    lateinit var presenter: TrainingDetailsOnboardingPresenter

    @Inject
    lateinit var imageLoader: ImageLoader

    /**
     * Built on first access, which is setContentView in onCreate. NONE means no synchronization,
     * so it must only be touched on the main thread.
     */
    val binding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityTrainingDetailsOnboardingBinding.inflate(layoutInflater)
    }

    /**
     * Becomes true once the density selector reports a tracking start or stop, and is never reset.
     * The overlay's touch listener returns it, so from then on the overlay consumes every touch it
     * receives.
     */
    private var displayDensityChanged = false
    /**
     * Read once from the launching intent. It is null when the extra is absent, and then
     * forwardToNextScreen starts nothing.
     */
    private val forwardIntent by lazy { intent.getParcelableExtra<Intent>(EXTRA_FORWARD_INTENT) }

    override fun showActivityItem(activityItem: ActivityDiaryDayItem) {
        // The day items hold the thumbnail as their title and the shown name as their subtitle (as the list rows read them).
        binding.titleView.text = activityItem.subtitle
        binding.subtitleView.text = activityItem.description

        // If the thumbnail fails to load, the item's defaultThumbnail is shown in its place.
        imageLoader.load(activityItem.thumbnail, ImageQualityPath.ACTIVITY_THUMB_180_180)
            .centerCrop()
            .error(activityItem.defaultThumbnail)
            .into(binding.activityThumbnail)
    }

    override fun forwardToNextScreen() {
        val forwardIntent = forwardIntent
        if (forwardIntent != null) {
            startActivity(forwardIntent)
            // The push-in transition is set right after startActivity so that it applies to the
            // new screen's entry.
            val transition = ActivityTransition.PUSH_IN_FROM_RIGHT
            overridePendingTransition(transition.enterAnim, transition.exitAnim)
        }
    }

    override fun showGestureOnboarding() {
        // Swaps the next button for the get-started button, and the density selector for the three
        // gesture demo views.
        hide(binding.nextButton)

        show(binding.getStartedButton)
        hide(binding.displayDensitySelector)
        show(binding.gestureAnimationActivityList)
        show(binding.gestureAnimationHand)
        show(binding.gestureAnimationInformation)

        // Each demo view slides back to an untranslated position over 200 ms.
        binding.gestureAnimationActivityList
            .animate()
            .translationX(0f)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .setDuration(200)
            .start()

        binding.gestureAnimationInformation
            .animate()
            .translationX(0f)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .setDuration(200)
            .start()

        // Only the hand's animation carries actions. The long-press icon fades in as the hand
        // starts, and the swipe loop begins when it ends.
        binding.gestureAnimationHand
            .animate()
            .translationX(0f)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .setDuration(200)
            .withStartAction { fadeIn(duration = 200L, view = binding.gestureLongPressIcon) }
            .withEndAction { startGestureAnimation() }
            .start()
    }

    private fun startGestureAnimation() {
        // Half of 32 dp plus half of 8 dp. For example, if dpToPx returns 64 and 16, the distance
        // is 32 + 8 = 40 px, and the card then moves 160 px.
        val swipeDistance = dpToPx(32, this) / 2f + dpToPx(8, this) / 2f

        // Each step's end action starts the next step. Step one moves the hand to +swipeDistance
        // with the second text and swipe-right icons. Step two moves it to -swipeDistance with the
        // third text and select-mode icon. Step three returns it to 0, restoring the first text
        // and the long-press icon. The end of step three pulses the focused long-press icon and
        // then calls startGestureAnimation again, so the loop repeats until its animators are
        // cancelled.
        animateSwipe(
            distance = swipeDistance,
            onSwipeRight = {
                binding.gestureAnimationInformation.setText(R.string.onboarding_gestures_information_swipe_2)
                fadeOutQuick(binding.gestureLongPressIcon)
                fadeIn(duration = 200L, view = binding.gestureSwipeRightIcon)
                fadeIn(duration = 200L, view = binding.doneIcon)
            },
            onSwipeLeft = {
                animateSwipe(
                    distance = -swipeDistance,
                    onSwipeRight = {
                        binding.gestureAnimationInformation.setText(R.string.onboarding_gestures_information_swipe_3)
                        fadeOutQuick(binding.gestureSwipeRightIcon)
                        fadeIn(duration = 200L, view = binding.gestureSwipeLeftIcon)
                        fadeOutQuick(binding.doneIcon)
                        fadeIn(duration = 200L, view = binding.selectModeIcon)
                    },
                    onSwipeLeft = {
                         animateSwipe(
                             distance = 0f,
                             onSwipeRight = {
                                 binding.gestureAnimationInformation.setText(R.string.onboarding_gestures_information_swipe_1)
                                 fadeOutQuick(binding.gestureSwipeLeftIcon)
                                 fadeOut(duration = 200L, view = binding.selectModeIcon)
                                 fadeIn(duration = 200L, view = binding.gestureLongPressIcon)
                             },
                             onSwipeLeft = {
                                 val startGestureAnimation = { startGestureAnimation() }

                                 binding.gestureLongPressIconFocused.scaleX = 0f
                                 binding.gestureLongPressIconFocused.scaleY = 0f
                                 binding.gestureLongPressIconFocused.alpha = 0f
                                 binding.gestureLongPressIconFocused.animate()
                                     .scaleY(1.5f)
                                     .scaleX(1.5f)
                                     .alpha(0.2f)
                                     .setStartDelay(200)
                                     .setDuration(400)
                                     .setInterpolator(AccelerateDecelerateInterpolator())
                                     .withEndAction(startGestureAnimation)
                                     .start()
                             }
                         )
                    }
                )
            }
        )
    }

    /**
     * Reads the selector's current value each time it is called; this activity keeps no copy.
     */
    override fun getDisplayDensity(): DisplayDensity {
        return binding.displayDensitySelector.displayDensity
    }

    /**
     * Card and hand both wait 1200 ms, then move over 200 ms, with the card travelling four times
     * the hand's distance. onSwipeRight runs as the hand's animation actually begins, after the
     * delay, and onSwipeLeft runs when it ends. The card carries no actions, so the hand alone
     * sequences the loop.
     */
    private fun animateSwipe(
        distance: Float,
        onSwipeRight: () -> Unit,
        onSwipeLeft: () -> Unit
    ) {
        binding.activityCard
            .animate()
            .translationX(distance * 4f)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .setStartDelay(1200)
            .setDuration(200)
            .start()

        binding.gestureAnimationHand
            .animate()
            .translationX(distance)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .setStartDelay(1200)
            .setDuration(200)
            .withStartAction(onSwipeRight)
            .withEndAction(onSwipeLeft)
            .start()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // Injection must finish before anything reads presenter or imageLoader; reading a lateinit
        // property before it is set throws.
        injectSelf()

        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_REGULAR_NAV)

        // Returning false lets touches pass through the overlay until the selector has reported
        // tracking.
        binding.overlayTappable.setOnTouchListener { _, _ -> displayDensityChanged }

        binding.displayDensitySelector.setListener(object : ActivityListDisplayDensitySelectorView.Listener {
            override fun onDisplayDensityChanged(displayDensity: DisplayDensity) {
            }

            override fun onTrackingStarted() {
                displayDensityChanged = true
            }

            override fun onTrackingStopped() {
                displayDensityChanged = true
            }
        })

        binding.nextButton.applyWindowInsetsPadding()
        // Next clicks go straight to the presenter with this activity as the view.
        binding.nextButton.setOnClickListener {
            presenter.onClickNextButton(this)
        }

        binding.getStartedButton.applyWindowInsetsPadding()
        binding.getStartedButton.setOnClickListener {
            // Starts the forward intent if one was given, then closes this screen so it is no
            // longer in the back stack.
            forwardToNextScreen()
            finish()
        }

        // The presenter receives the view last, after the layout, injection and click listeners
        // are in place.
        presenter.onViewCreated(this)
    }

    /** Goes on to the onboarding's next step, as the next button does. */
    fun continueOnboarding() {
        presenter.onClickNextButton(this)
    }

    override fun onResume() {
        super.onResume()
        // Tracked on every resume, not only on first creation. It relies on the presenter injected
        // in onCreate.
        presenter.analyticsInteractor.trackScreen(AnalyticsScreen.TRAINING_DETAILS_ONBOARDING)
    }

    override fun onDestroy() {
        // Cancelling drops the pending end actions, so the gesture loop ends with the screen.
        binding.gestureAnimationHand.animate().cancel()
        binding.activityCard.animate().cancel()
        binding.gestureLongPressIconFocused.animate().cancel()
        super.onDestroy()
    }

    private fun injectSelf() {
        Injector
            .getActivityComponent(this)
            .inject(this)
    }

    override fun finish() {
        super.finish()
        // Every finish, including the one after the get-started button, replaces the default close
        // animation with this pair of animation resources.
        overridePendingTransition(2130772035, 2130772042)
    }

    companion object {

        /**
         * Key under which the launching caller puts the Intent to start next; it is read back as a
         * Parcelable.
         */
        const val EXTRA_FORWARD_INTENT = "extra_forward_intent"

    }
}
