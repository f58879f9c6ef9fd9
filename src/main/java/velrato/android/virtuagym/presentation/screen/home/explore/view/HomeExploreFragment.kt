/*
 * Shows the explore tab of the home bottom navigation as a scrollable set of cards and widgets,
 * and acts as the view for HomeExplorePresenter. The presenter is injected in onCreate, the
 * binding is inflated in onCreateView, and onViewCreated wires listeners before making this
 * fragment the presenter's view. Tab callbacks set and clear the visible flag, which isReady
 * reports back to the presenter. onSelected also logs analytics and reloads every widget when the
 * signed-in user id differs from the one stored on the presenter. onResume refreshes each card,
 * and onPause clears the workouts card's subscriptions.
 */
package velrato.android.virtuagym.presentation.screen.home.explore.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.setStatusBarPadding
import velrato.android.common.extensions.setThrottledClickListener
import velrato.android.common.extensions.show
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.navigation.ActivityTransition
import velrato.android.features.ai_workout_generator.screen.chat.AiWorkoutChatActivity
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.home.explore.presenter.HomeExplorePresenter
import velrato.android.virtuagym.presentation.screen.search.view.ExploreSearchActivity
import velrato.android.virtuagym.presentation.widget.bottomnavigation.model.BottomNavigationItem
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.FragmentHomeExploreBinding
import kotlinx.coroutines.launch
import javax.inject.Inject

class HomeExploreFragment : Fragment(), HomeExplorePresenter.View, BottomNavigationItem.BottomNavItemView {

    @Inject
    lateinit var presenter: HomeExplorePresenter

    private lateinit var binding: FragmentHomeExploreBinding

    /**
     * Set true by onSelected and false by onClicked, so isReady only reports true between those
     * two callbacks.
     */
    private var visible = false

    override fun setBadge(title: String) =
        Unit

    override fun onClicked() {
        visible = false
    }

    override fun onSelected() {
        setupToolbar()

        (activity as BaseActivity?)?.setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV)

        visible = true

        // The presenter is injected in onCreate. A tab selection that arrives earlier skips
        // tracking and reloading entirely.
        if (::presenter.isInitialized) {
            // Because visible was just set true, the screen is tracked whenever presenter.view is
            // this fragment.
            if (presenter.view.isReady()) {
                presenter.analyticsInteractor.trackScreen(AnalyticsScreen.HOME_EXPLORE)
            }

            presenter.analyticsInteractor.trackEvent(AnalyticsEvent.ACTION_EXPLORE_TAB_CLICK)

            val userId = presenter.userDetails.getUserId()
            // Ids of zero or below skip the user bookkeeping but still fall through to
            // showEmptyState.
            if (userId > 0) {
                val selectedUserId = presenter.selectedItemId
                // Example: on the first selection, selectedItemId is null, so 7 is stored and the
                // challenge card refreshes. If a later selection sees id 9 while 7 is stored,
                // every widget reloads, 9 is stored, and showEmptyState is skipped.
                if (selectedUserId != null && selectedUserId != userId) {
                    // The user has changed, so all explore widgets are reloaded
                    presenter.view.refreshExploreWidgets()

                    presenter.selectedItemId = userId
                    return
                }

                presenter.selectedItemId = userId
            }

            // Despite its name, showEmptyState here only refreshes the challenge card.
            presenter.view.showEmptyState()
        }
    }

    override fun onReselected() {
        binding.scrollView.scrollTo(0, 0)
        // Jumps to the top, then flings with a negative velocity, which pushes the scroll upward.
        binding.scrollView.fling(-5000)
    }

    override fun isReady() = visible

    override fun showEmptyState() {
        binding.challengeCard.refresh()
    }

    /**
     * Each reload runs in its own coroutine in the fragment's lifecycleScope, so all of them are
     * cancelled with the lifecycle. Each one is guarded so that a widget whose presenter has no
     * view or explore item is skipped.
     */
    override fun refreshExploreWidgets() {
        val lifecycleScope = lifecycleScope

        listOf(
            {
                if (binding.eventCard.presenter.view != null) {
                    binding.eventCard.presenter.loadData(true)
                }
            },
            {
                if (binding.workoutsCard.cardPresenter.view != null) {
                    binding.workoutsCard.cardPresenter.loadData(true)
                }
            },
            {
                if (binding.activitiesCard.cardPresenter.view != null) {
                    binding.activitiesCard.cardPresenter.updateActivities()
                }
            },
            {
                if (binding.challengeCard.presenter.view != null) {
                    binding.challengeCard.presenter.run {
                        // The cached item is cleared first so that loadData fetches fresh data
                        // instead of reusing the cache.
                        cachedExploreItem = null
                        loadData()
                    }
                }
            },
            {
                // The video widgets are gated on an existing explore item rather than on an
                // attached view.
                if (binding.videoWorkoutWidget.explorePresenter.exploreItem != null) {
                    binding.videoWorkoutWidget.explorePresenter.run {
                        cachedExploreItem = null
                        loadData()
                    }
                }
            },
            {
                if (binding.clubVideoWorkoutWidget.explorePresenter.exploreItem != null) {
                    binding.clubVideoWorkoutWidget.explorePresenter.run {
                        cachedExploreItem = null
                        loadData()
                    }
                }
            },
        ).forEach {
            lifecycleScope.launch { it.invoke() }
        }
    }

    override fun showRefreshing() {
        binding.swipeRefreshLayout.isRefreshing = true
    }

    override fun hideRefreshing() {
        binding.swipeRefreshLayout.isRefreshing = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must run before any use of the lateinit presenter, including the guard in onSelected.
        Injector.fragmentComponent(this).inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The root is not attached here, because the fragment framework adds the returned view to
        // the container.
        binding = FragmentHomeExploreBinding.inflate(LayoutInflater.from(context), container, false)

        return binding.root
    }

    override fun onPause() {
        super.onPause()

        // The workouts card refreshes again in onResume, so the subscriptions cleared here are
        // requested again on return.
        binding.workoutsCard.cardPresenter.subscriptions.clear()
    }

    override fun onResume() {
        super.onResume()

        binding.aiCoach.refresh()
        binding.eventCard.refresh()
        binding.workoutsCard.refresh()
        binding.activitiesCard.refresh()
        binding.videoWorkoutWidget.resume()
        binding.clubVideoWorkoutWidget.resume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupToolbar()

        binding.swipeRefreshLayout.setOnRefreshListener { presenter.onSwipeToRefresh() }

        binding.searchBar.setThrottledClickListener {
            presenter.navigator.startIntent(
                ExploreSearchActivity.newIntent(presenter.navigator.getActivity())
            )
        }

        // Explore mode is set on both the card and its presenter. The top action and its
        // destination depend on useOueTrainingProgramsLayout.
        with(binding.workoutsCard) {
            inExploreMode = true
            cardPresenter.inExploreMode = true
            if (useOueTrainingProgramsLayout) {
                setTopActionRes(R.string.action_get_started) { cardPresenter.navigator.navigateToTrainingProgramExplore(true) }
            } else {
                setTopActionRes(R.string.training_programs_all) { cardPresenter.navigator.navigateToTrainingProgram() }
            }
        }

        binding.aiCoach.setThrottledClickListener {
            // The chat screen starts with request code 22 and receives the explore screen name as
            // its source.
            presenter.navigator.startActivityForResultWithTransition(
                AiWorkoutChatActivity.newIntent(
                    presenter.navigator.getActivity(),
                    AnalyticsScreen.HOME_EXPLORE.screenName
                ),
                22,
                ActivityTransition.PUSH_IN_FROM_RIGHT
            )
        }

        // Assigned after all listeners are wired. onSelected and the presenter's calls rely on
        // this reference.
        presenter.view = this

        val searchHint = presenter.exploreSearchInteractor.getFeatureSummary()
        // A null or empty feature summary hides the search bar. Otherwise the summary becomes its
        // hint.
        if (searchHint.isNullOrEmpty()) {
            hideSearchBar()
        } else {
            setSearchHint(searchHint)

            showSearchBar()
        }
    }

    private fun hideSearchBar() {
        binding.searchBar.hide()
    }

    private fun showSearchBar() {
        binding.searchBar.show()
    }

    private fun setSearchHint(searchHint: String) {
        binding.searchBar.setHint(searchHint)
    }

    @Suppress("DEPRECATION")
    private fun setupToolbar() {
        // The activity is null while the fragment is detached, so toolbar setup is skipped then.
        // The cast assumes an AppCompatActivity host.
        if (activity != null) {
            (activity as AppCompatActivity).run {
                setSupportActionBar(binding.toolbar)
                supportActionBar?.setTitle(R.string.bottom_nav_explore)
            }

            binding.toolbar.setStatusBarPadding()
        }
    }

    companion object {
        const val DEFAULT_POSITION = 0
    }
}
