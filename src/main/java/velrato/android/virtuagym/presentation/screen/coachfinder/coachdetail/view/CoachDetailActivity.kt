/*
 * Shows one coach's detail page and hands its logic to CoachDetailPresenter, which calls back
 * through the View methods to toggle the loader, content, network error, action button, floating
 * button and title. onCreate injects the dependencies, sets up the toolbar and a postponed
 * shared-element transition, then calls presenter.init with the connected coach ids from the
 * intent. The intent extras carry the profile, coach id, connected ids and a reload flag, read by
 * the getters below. The presenter's subscriptions and those of the five cards are cleared in
 * onPause and built again in onResume, which then shows the profile it already has or loads one.
 */
package velrato.android.virtuagym.presentation.screen.coachfinder.coachdetail.view

import android.content.Intent
import android.os.Bundle
import android.transition.TransitionInflater
import android.transition.TransitionSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.firebase.remoteconfig.internal.ToolbarElevationScrollListener
import velrato.android.coaching.domain.model.coachprofile.CoachProfile
import velrato.android.common.data.RxBus
import velrato.android.common.domain.UserDetails
import velrato.android.common.extensions.applyWindowInsetsBottom
import velrato.android.common.extensions.fadeIn
import velrato.android.common.extensions.setStatusBarPadding
import velrato.android.common.extensions.setThrottledClickListener
import velrato.android.common.extensions.show
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.coachfinder.coachdetail.presenter.CoachDetailPresenter
import velrato.android.virtuagym.presentation.screen.coachfinder.coachdetail.presenter.CoachDetailsBus
import velrato.virtuagym.client.android.databinding.ActivityCoachDetailBinding
import javax.inject.Inject

class CoachDetailActivity : BaseActivity(), CoachDetailPresenter.View {

    @Inject
    lateinit var presenter: CoachDetailPresenter

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var navigator: Navigator

    /**
     * LazyThreadSafetyMode.NONE skips locking, so the binding must be read from one thread; every
     * use shown here runs in activity callbacks, and the first use is setContentView.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityCoachDetailBinding.inflate(layoutInflater)
    }

    /**
     * Keys for the intent extras read by the getters below; EXTRA_CONNECTED_COACH_IDS is also the
     * key of the result sent back in onBackPressed.
     */
    companion object {
        const val EXTRA_COACH_PROFILE = "extra_coach_profile"
        const val EXTRA_RELOAD_COACH_PROFILE = "extra_reload_coach_profile"
        const val EXTRA_CONNECTED_COACH_IDS = "extra_connected_coach_ids"
        const val EXTRA_COACH_ID = "extra_coach_id"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(binding.root)
        // The enter transition waits until the pre-draw listener added at the end of onCreate lets
        // it run.
        supportPostponeEnterTransition()

        // Injection runs after setContentView but before presenter.init, so the lateinit fields
        // are ready by their first use.
        Injector.activityComponent(this).inject(this)

        setSupportActionBar(binding.toolbar)
        displayBackArrow(binding.toolbar)
        // The toolbar gets a transition name so it can pair as a shared element with a view of the
        // same name.
        binding.toolbar.transitionName = resources.getString(R.string.transition_coach_overview_toolbar)
        binding.toolbar.setStatusBarPadding()
        binding.scrollView.setOnScrollChangeListener(
            ToolbarElevationScrollListener(binding.toolbar, binding.scrollView),
        )
        setSystemUI(SystemUiDisplayOptions.WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV)

        binding.actionButton.applyWindowInsetsBottom()
        binding.fabButton.applyWindowInsetsBottom()

        // The header picture's transition name is the member id as text, so member 42 gives "42";
        // without a profile extra, no name is set.
        getCoachProfile()?.let {
            binding.profileHeaderCard.setPictureTransitionName(it.memberId.toString())
        }

        // One set, 300 ms long with a decelerating curve, serves as the exit, enter and
        // shared-element enter transition.
        val sharedTransition = TransitionSet()
        val inflateTransition =
            TransitionInflater.from(this).inflateTransition(R.transition.coach_detail_shared_transition)
        // exclude the navigation bar background from the transition
        inflateTransition.excludeTarget(android.R.id.navigationBarBackground, true)
        sharedTransition.addTransition(inflateTransition)
        sharedTransition.duration = 300
        sharedTransition.interpolator = DecelerateInterpolator(2f)
        window.exitTransition = sharedTransition
        window.enterTransition = sharedTransition
        window.sharedElementEnterTransition = sharedTransition

        presenter.init(this, getConnectedCoachIds())

        // the postponed enter transition is resumed once the content is about to be drawn
        val decor = window.decorView
        decor.viewTreeObserver.addOnPreDrawListener(
            CoachDetailEnterTransitionListener(
                decor,
                this,
            ),
        )
    }

    /**
     * Reached from onBackPressed through presenter.view, which init set to this activity.
     */
    override fun setActivityResult(intent: Intent) {
        this.setResult(RESULT_OK, intent)
    }

    /**
     * Any toolbar passed here gets a close listener that goes through onBackPressed, so the
     * navigation arrow behaves like the back key.
     */
    override fun displayBackArrow(toolbar: Toolbar?, shouldDisplay: Boolean) {
        super.displayBackArrow(toolbar, shouldDisplay)
        toolbar?.setNavigationOnClickListener(
            CoachDetailClickListener(
                this,
                CoachDetailClickListener.ACTION_CLOSE_DETAIL_PAGE,
            ),
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // On request code 12 with RESULT_OK, the profile under the same key as EXTRA_COACH_PROFILE
        // replaces the presenter's profile; with no data it passes null.
        if (requestCode == 12 && resultCode == RESULT_OK) {
            presenter.setNewCoachProfile(data?.getSerializableExtra("extra_coach_profile") as CoachProfile?)
        }
    }

    override fun onBackPressed() {
        // Coaches leave with a normal finish and a custom animation; any other user returns the
        // presenter's connected coach ids and finishes after the transition, so the shared
        // elements can run in reverse.
        if (userDetails.isCoach()) {
            super.onBackPressed()
            overridePendingTransition(2130772035, 2130772042)
        } else {
            val intent = Intent()
            intent.putExtra(EXTRA_CONNECTED_COACH_IDS, presenter.myConnectedCoachIds)
            presenter.view.setActivityResult(intent)
            supportFinishAfterTransition()
        }
    }

    override fun showCoachProfile(coachProfile: CoachProfile?) {
        navigator.openProfessionalProfileEditor(coachProfile)
    }

    /**
     * The button is made visible, given the editor listener and, after 200 ms, animated to full
     * scale with an overshoot.
     */
    override fun showCoachAvailable() {
        binding.fabButton.apply {
            visibility = View.VISIBLE
            setOnClickListener(
                CoachDetailClickListener(
                    this@CoachDetailActivity,
                    CoachDetailClickListener.ACTION_DISPLAY_PROFILE_EDITOR,
                ),
            )
            // Animate it to its default properties
            animate()
                .setStartDelay(200)
                .setInterpolator(OvershootInterpolator(2f))
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(200)
        }
    }

    /**
     * With no coach id extra this returns 0.
     */
    override fun getCoachId(): Long {
        return intent.getLongExtra(EXTRA_COACH_ID, 0)
    }

    override fun getCoachProfile(): CoachProfile? {
        return intent.getSerializableExtra(EXTRA_COACH_PROFILE) as CoachProfile?
    }

    fun getConnectedCoachIds(): ArrayList<Long> {
        return intent.getSerializableExtra(EXTRA_CONNECTED_COACH_IDS) as ArrayList<Long>
    }

    /**
     * A true flag makes onResume call loadData even when a profile is at hand.
     */
    override fun isCoachConnected(): Boolean {
        return intent.getBooleanExtra(EXTRA_RELOAD_COACH_PROFILE, false)
    }

    override fun onPause() {
        super.onPause()
        // Each clear here is undone in onResume, which subscribes again, so work started while
        // paused is dropped.
        binding.profileHeaderCard.presenter.subscriptions.clear()
        binding.skillsCard.presenter.subscriptions.clear()
        binding.productsCard.presenter.subscriptions.clear()
        binding.contactInfoCard.presenter.subscriptions.clear()
        binding.connectDisconnectCard.presenter.subscriptions.clear()
        presenter.subscriptions.clear()
    }

    override fun onResume() {
        super.onResume()
        binding.profileHeaderCard.loadDetails()
        binding.skillsCard.loadDetails()
        binding.productsCard.loadDetails()
        binding.contactInfoCard.loadDetails()
        binding.connectDisconnectCard.loadDetails()

        // Added on every resume and cleared on every pause, so at most one bus subscription is
        // live at a time.
        presenter.subscriptions.add(
            RxBus.subscribeOnUi(
                CoachDetailsBus.connectedCoachIdsSubject,
                presenter::onConnectedToCoachEvent,
            ),
        )

        // when the presenter has no profile, the one passed in the intent is used
        presenter.coachProfile?.let {
            if (isCoachConnected()) {
                presenter.loadData()
            } else {
                presenter.showDetailPageContent(it)
            }
        }
            ?: run {
                // The presenter's profile wins over the intent's. loadData runs if the reload flag
                // is set or neither profile exists; otherwise the profile found is shown as is.
                getCoachProfile()?.let {
                    if (isCoachConnected()) {
                        presenter.loadData()
                    } else {
                        presenter.showDetailPageContent(it)
                    }
                }
                    ?: run {
                        presenter.loadData()
                    }
            }
    }

    override fun showLoader() {
        binding.loader.visibility = View.VISIBLE
    }

    override fun hideLoader() {
        binding.loader.visibility = View.GONE
    }

    override fun showContentView() {
        binding.cardsHolder.visibility = View.VISIBLE
        binding.cardsHolder.fadeIn(200)
    }

    /**
     * The header gets the connection list before the coach, so it draws the coach with current
     * connections.
     */
    override fun showCoachAndConnections(
        coachProfile: CoachProfile,
        coachIds: ArrayList<Long>,
    ) {
        binding.profileHeaderCard.presenter.apply {
            onConnectedCoachChanged(coachIds)
            displayCoach(coachProfile)
        }
    }

    override fun showNetworkError() {
        binding.noConnection.visibility = View.VISIBLE
        binding.noConnection.fadeIn(200)
    }

    override fun showContent() {
        binding.noConnection.visibility = View.GONE
    }

    /**
     * The label is set and a throttled click listener attached before the button is shown.
     */
    override fun showDescription(actionLinkLabel: String) {
        binding.actionButton.text = actionLinkLabel
        binding.actionButton.setThrottledClickListener {
            presenter.onDescriptionClicked()
        }
        show(binding.actionButton)
    }

    override fun showDescriptionView() {
        binding.fabButton.layoutParams = (binding.fabButton.layoutParams as ConstraintLayout.LayoutParams).apply {
            bottomMargin = 0
        }
    }

    /**
     * The floating button is pinned to the parent's bottom end; its start and top links are
     * dropped, and the dimension is added to the bottom margin on top of the existing value.
     */
    override fun showPremiumFeatures() {
        binding.fabButton.layoutParams = (binding.fabButton.layoutParams as ConstraintLayout.LayoutParams).apply {
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            startToEnd = ConstraintLayout.LayoutParams.UNSET
            topToTop = ConstraintLayout.LayoutParams.UNSET
            marginEnd = resources.getDimensionPixelSize(R.dimen.comment_row_horizontal_margin)
            bottomMargin += resources.getDimensionPixelSize(R.dimen.comment_row_horizontal_margin)
        }
    }

    override fun showTitle(title: String) {
        supportActionBar?.title = title
    }
}

/**
 * On the screen's resume a card that is already on screen subscribes to the coach's details and
 * loads again, as it does when attached; a card not attached yet does so on attach.
 */
private fun BaseCardView.loadDetails() {
    // Cards not yet attached return here; attached ones rebuild the subscriptions cleared in
    // onPause before calling loadContent.
    if (!isAttachedToWindow) return
    subscribeToBus()
    subscribeToCoachDetails()
    loadContent()
}
