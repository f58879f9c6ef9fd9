/*
 * Runs the explore search screen for a View that must be attached first, because every handler
 * uses the lateinit view. A query goes through onQueryChanged to the search interactor, whose
 * results come back later through the observer set up in attachView. A blank query shows the saved
 * recent searches instead. Result clicks are saved as recent searches, pass a pro check and are
 * then routed by type to the navigator. Header clicks route the same way without saving anything.
 */
package velrato.android.virtuagym.presentation.screen.search.presenter

import android.content.Intent
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionRepository
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.base.Presenter
import velrato.android.common.presentation.navigation.ActivityTransition
import velrato.android.common.presentation.navigation.flowconfig.ActivityFlowConfig
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutContentType
import velrato.android.features.vod.presentation.screen.overview.view.VideoWorkoutOverviewActivity
import velrato.android.virtuagym.domain.api.challenge.ChallengeRequester
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.challenge.overview.view.ChallengeOverviewActivity
import velrato.android.virtuagym.presentation.screen.search.model.ExploreSearchInteractor
import velrato.android.virtuagym.presentation.screen.search.model.ExploreSearchListHeaderItem.HeaderType
import velrato.android.virtuagym.presentation.screen.search.model.ExploreSearchListResultItem
import velrato.android.virtuagym.presentation.screen.search.model.ExploreSearchListResultItem.ResultType
import velrato.android.virtuagym.presentation.screen.search.model.RecentSearchInteractor
import javax.inject.Inject

/**
 * The explore search: while no query is typed it shows the recent searches; a query searches
 * every section the club has; an opened result is kept as a recent search and opens its screen,
 * a section header opens the whole section.
 */
class ExploreSearchPresenter @Inject constructor() : Presenter() {

    @Inject lateinit var searchInteractor: ExploreSearchInteractor
    @Inject lateinit var navigator: Navigator
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var analyticsInteractor: AnalyticsInteractor
    @Inject lateinit var recentSearchInteractor: RecentSearchInteractor
    @Inject lateinit var planDefinitionRepository: PlanDefinitionRepository
    @Inject lateinit var challengeRequester: ChallengeRequester
    @Inject lateinit var activityRepository: ActivityRepository

    /**
     * Set only by attachView, so any handler called before it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var view: View

    /**
     * Holds the coroutine of the latest query. A newer query cancels it, so that, for example, a
     * recent-search load for "" cannot overwrite the screen after "yo" was typed.
     */
    private var searchJob: Job? = null

    fun attachView(view: View) {
        this.view = view
        // search does not return items. They arrive here, tied to the view's lifecycle owner, so
        // delivery stops when that owner is destroyed.
        searchInteractor.results.observe(view.lifecycleOwner) { result ->
            // Results that arrive after the query was cleared are dropped: the recent searches show then.
            if (view.currentQuery().isNotBlank()) {
                view.showResults(result.items)
            }
        }
        view.setSearchHint(searchInteractor.getFeatureSummary())
        // Starts the screen on the recent searches, because the empty query takes the blank
        // branch.
        onQueryChanged("")
    }

    fun onQueryChanged(query: String) {
        // Cancelling a finished or null job does nothing. Otherwise the previous query's work
        // stops at its next suspension point.
        searchJob?.cancel()
        searchJob = presenterScope.launch {
            // Whitespace counts as blank, so "   " also shows the recent searches.
            if (query.isBlank()) {
                view.showResults(recentSearchInteractor.getRecentSearchItems())
            } else {
                // Trimmed so that " yoga " searches "yoga".
                searchInteractor.search(query.trim())
            }
        }
    }

    fun onResultClicked(item: ExploreSearchListResultItem) {
        // Tracked for every click, including clicks that end at the pro prompt or an error.
        analyticsInteractor.trackEvent("explore_search_result_click")
        presenterScope.launch {
            // Saved before the pro check, so a locked item still appears among the recent
            // searches.
            recentSearchInteractor.saveRecentSearch(item)
            if (item.needsPremiumUnlock && !userDetails.isPro()) {
                view.showBecomePro()
                return@launch
            }
            // Read once per click and used only by the WORKOUT branch.
            val today = Timestamp.Factory.now()
            when (item.resultType) {
                // Both class kinds open today's schedule, not the clicked class itself.
                ResultType.FIXED_SCHEDULE_CLASS, ResultType.FLEXIBLE_SCHEDULE_CLASS -> navigator.openScheduleForToday()
                ResultType.VIDEO_WORKOUT_CLUB -> openVideoWorkouts(VideoWorkoutContentType.CLUB_VIDEO)
                ResultType.VIDEO_WORKOUT_VOD -> openVideoWorkouts(VideoWorkoutContentType.VOD_VIDEO)
                // The result's title becomes the browser's prefilled query.
                ResultType.ACTIVITY -> openActivityBrowser(item.title)
                // A null workoutId leaves the click with no navigation.
                ResultType.WORKOUT -> item.workoutId?.let { navigator.openWorkoutDetail(it, today, null) }
                // The challenge id is taken from item.videoId. If it is null, nothing opens.
                ResultType.CHALLENGE -> item.videoId?.let { challengeId ->
                    try {
                        // Any exception, from the lookup or the id conversions, shows the view's
                        // error instead of navigating.
                        val challenge = challengeRequester.getById(
                            challengeId, userDetails.getUserId().toLong(), userDetails.getClubId().toInt()
                        )
                        navigator.openChallengeDetail(challenge, false)
                    } catch (e: Exception) {
                        view.showError()
                    }
                }
            }
        }
    }

    fun onHeaderClicked(headerType: HeaderType) {
        // Headers open a whole section. ACTIVITY and CHALLENGE carry the text currently in the
        // search field.
        when (headerType) {
            HeaderType.CLASS -> navigator.openScheduleForToday()
            HeaderType.VIDEO_WORKOUT_CLUB -> openVideoWorkouts(VideoWorkoutContentType.CLUB_VIDEO)
            HeaderType.VIDEO_WORKOUT_VOD -> openVideoWorkouts(VideoWorkoutContentType.VOD_VIDEO)
            HeaderType.ACTIVITY -> openActivityBrowser(view.currentQuery())
            HeaderType.WORKOUT -> navigator.openWorkoutOverviewForDay(null, Timestamp.Factory.now())
            // The challenge overview receives the query as a prefilled filter, and history mode is
            // turned off.
            HeaderType.CHALLENGE -> navigator.startActivityWithTransition(
                Intent(navigator.activity, ChallengeOverviewActivity::class.java)
                    .putExtra("extra_prefilled_query", view.currentQuery())
                    .putExtra("ENABLE_HISTORY_MODE", false),
                ActivityTransition.PUSH_IN_FROM_RIGHT
            )
            // The recent-searches header has no section to open.
            HeaderType.RECENT -> {}
        }
    }

    fun onClearRecentClicked() {
        presenterScope.launch {
            recentSearchInteractor.clearRecentSearches()
            // Shows an empty list right away, without reloading the recent searches.
            view.showResults(emptyList())
        }
    }

    private fun openVideoWorkouts(contentType: VideoWorkoutContentType) {
        // Both result and header clicks share this, so a video opens its section overview rather
        // than the single video.
        navigator.openVideoWorkoutOverview(VideoWorkoutOverviewActivity.Config(contentType, null, null, Timestamp.Factory.now(), false))
    }

    private fun openActivityBrowser(query: String?) {
        val config = ActivityFlowConfig.Builder().run {
            timestamp = Timestamp.Factory.now()
            showFooter = true
            build()
        }
        // query may be null. The boolean options are positional and fixed for every caller here.
        navigator.openActivityBrowserWithOptions(query, false, true, true, false, true, true, config)
    }

    /**
     * Callbacks the presenter needs. currentQuery must return the live search text, because both
     * the results filter and the headers read it.
     */
    interface View {
        val lifecycleOwner: androidx.lifecycle.LifecycleOwner
        fun currentQuery(): String
        fun setSearchHint(hint: String?)
        fun showResults(items: List<ListItem>)
        fun showBecomePro()
        fun showError()
    }
}
