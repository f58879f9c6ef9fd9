/*
 * Shows a two-column grid of coaches and acts as the presenter's view: the presenter loads data
 * and calls back through showLoader, setCoaches, showNoContent and the other View methods.
 * onCreate builds the screen first (binding, injection, toolbar, adapter) and only then attaches
 * itself to the presenter and starts loading, because the callbacks touch the binding and the
 * adapter. A tap on a coach goes through presenter.view to openCoachProfile, which opens the
 * profile screen with shared-element transitions. On return, onActivityReenter reads the connected
 * coach ids the profile screen sent back and refreshes each coach's selected flag.
 */
package velrato.android.virtuagym.presentation.screen.coachfinder.coachoverview.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.core.app.ActivityOptionsCompat
import androidx.core.util.Pair
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.GridLayoutManager
import velrato.android.coaching.domain.model.coachprofile.CoachProfile
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.extensions.applyWindowInsetsTop
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.linkScrollHeightToViewElevation
import velrato.android.common.extensions.setStatusBarPadding
import velrato.android.common.extensions.show
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.coachfinder.coachoverview.model.CoachOverviewItem
import velrato.android.virtuagym.presentation.screen.coachfinder.coachoverview.presenter.CoachOverviewPresenter
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.ActivityCoachesOverviewBinding
import javax.inject.Inject

class CoachOverviewActivity : BaseActivity(), CoachOverviewPresenter.View {

    lateinit var adapter: CoachOverviewAdapter

    @Inject
    lateinit var presenter: CoachOverviewPresenter

    @Inject
    lateinit var navigator: Navigator

    val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityCoachesOverviewBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // presenter and navigator are lateinit, so any use of them before this call would throw
        // UninitializedPropertyAccessException.
        Injector.getActivityComponent(this).inject(this)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setTitle(R.string.coach_finder_search)
        displayBackArrow(binding.toolbar)

        // This name matches the toolbar pair built in openCoachProfile, so the toolbar is shared
        // with the profile screen during the transition.
        binding.toolbar.transitionName = resources.getString(R.string.transition_coach_overview_toolbar)
        binding.toolbar.setStatusBarPadding()
        // The toolbar's elevation follows how far the list has scrolled.
        binding.coachList.linkScrollHeightToViewElevation(binding.toolbar)
        setSystemUI(SystemUiDisplayOptions.WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV)

        binding.coachList.layoutManager = GridLayoutManager(this, 2)

        val listener = object : CoachOverviewAdapter.OnCoachClickListener {
            override fun onCoachClicked(item: CoachProfile, layout: RelativeLayout) {
                presenter.view.openCoachProfile(item, layout, presenter.connectedCoachIds)
            }
        }
        val callback = EventDiffCoachCallback()
        adapter = CoachOverviewAdapter(callback).apply {
            this.listener = listener
            // Starts empty so the adapter reports zero rows until the presenter supplies coaches.
            this.data = mutableListOf()
        }

        binding.coachList.adapter = adapter
        binding.coachList.applyWindowInsetsTop()

        // The view must be set before loadCoaches, since the presenter reports its results through
        // it.
        presenter.view = this
        presenter.loadCoaches()
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so coming back from a profile logs the screen again.
        presenter.analyticsInteractor.logScreen(AnalyticsScreen.COACH_OVERVIEW)
    }

    /**
     * Only an OK result that carries data changes anything. Example: if ids [7] come back, the
     * coach with memberId 7 becomes selected and every other coach is cleared.
     */
    override fun onActivityReenter(resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK && data != null) {
            val connectedCoachIds = data.getSerializableExtra(
                "extra_connected_coach_ids"
            ) as ArrayList<Long>
            // If coaches are already loaded, their flags are updated in place and the list is
            // pushed again; otherwise the coaches are loaded from scratch.
            if (presenter.coaches.isNotEmpty()) {
                presenter.connectedCoachIds = connectedCoachIds
                for (item in presenter.coaches) {
                    item.isSelected = presenter.connectedCoachIds.contains(item.coachProfile.memberId)
                }
                presenter.view.setCoaches(presenter.coaches)
            } else {
                presenter.loadCoaches()
            }
        }
        super.onActivityReenter(resultCode, data)
    }

    override fun showContent() {
        binding.noContentView.hide()
        binding.coachList.show()
    }

    override fun setCoaches(coaches: MutableList<CoachOverviewItem>) {
        // Replaces the whole list and redraws every row, with no diffing.
        adapter.data = coaches
        adapter.notifyDataSetChanged()
    }

    override fun showLoader() {
        binding.loader.show()
    }

    override fun hideLoader() {
        binding.loader.hide()
    }

    /**
     * Three elements are shared with the profile screen: the tapped picture holder (named after
     * the coach's member id by the adapter), the toolbar, and the system status bar background.
     */
    override fun openCoachProfile(item: CoachProfile, layout: RelativeLayout, myConnectedCoachIds: ArrayList<Long>) {
        val transitions = arrayOf(
            Pair<View, String>(layout, ViewCompat.getTransitionName(layout)),
            Pair<View, String>(binding.toolbar, resources.getString(R.string.transition_coach_overview_toolbar)),
            Pair<View, String>(findViewById(android.R.id.statusBarBackground), "android:status:background"))
        val options = ActivityOptionsCompat.makeSceneTransitionAnimation(this, *transitions)
        navigator.navigateToCoachProfile(item, true, options, myConnectedCoachIds)
    }

    override fun showNoContent() {
        binding.noContentView.setImageAndText(R.drawable.icon_no_events, R.string.coach_finder_coach_overview_no_coaches_available)
        binding.noContentView.visibility = View.VISIBLE
    }

    override fun showError() {
        binding.noContentView.setImageAndText(R.drawable.icon_fail, R.string.failed_to_load_content)
        // The error state also gets the primary colour, which the empty state does not.
        binding.noContentView.applyPrimaryColor()
        binding.noContentView.visibility = View.VISIBLE
    }

    override fun hideNoContent() {
        binding.noContentView.hide()
    }

    /**
     * Every close of this screen plays the slide animation.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.open_slide_from_left_to_right_enter, R.anim.open_slide_from_left_to_right_exit)
    }

    companion object
}
