/*
 * Hosts the community tab as a Compose view. onCreate injects fields and builds both view models
 * by hand. The community view model gets its pages chosen by a club feature and starts with
 * isLoading set, while the leaderboard view model starts from EMPTY with the user's id.
 * onCreateView only draws with these view models, so it relies on onCreate having run first.
 * onViewCreated starts the first loads in the view's lifecycle scope. The bottom navigation calls
 * the tab callbacks, and only reselection acts.
 */
package velrato.android.virtuagym.presentation.screen.home.community.view

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.BaseApiClient
import velrato.android.common.domain.api.media.client.PollApiRepository
import velrato.android.common.domain.api.socialupdate.SocialUpdateApiRepository
import velrato.android.common.domain.api.userprivacy.UserPrivacyApiRepository
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.model.club.feature.ClubFeatureOption
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.navigation.ExternalActionHandler
import velrato.android.common.presentation.permission.PermissionRequester
import velrato.android.features.fitpoints.domain.api.LeaderboardApiRepository
import velrato.android.features.fitpoints.presentation.screen.leaderboard.model.LeaderboardState
import velrato.android.features.fitpoints.presentation.screen.leaderboard.model.LeaderboardViewModel
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.db.notification.NotificationRepository
import velrato.android.virtuagym.presentation.navigation.DeeplinkHandler
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.group.overview.model.GroupOverviewItemRepository
import velrato.android.virtuagym.presentation.screen.home.community.model.CommunityState
import velrato.android.virtuagym.presentation.screen.streamitem.detail.FitnessImageInteractor
import velrato.android.virtuagym.presentation.widget.bottomnavigation.model.BottomNavigationItem
import javax.inject.Inject

/**
 * The community tab of the member home: the following feed and, where the club shows fitpoints,
 * the leaderboard, drawn by [HomeCommunityScreen]. A picture taken or picked for a new post comes
 * back through the home ([onImagePicked]) and opens the post composer with it.
 */
class HomeCommunityFragment : Fragment(), BottomNavigationItem.BottomNavItemView {

    /**
     * Filled by the inject call in onCreate, and most of them are only passed on to the view
     * models or the screen.
     */
    @Inject lateinit var groupOverviewItemRepository: GroupOverviewItemRepository
    @Inject lateinit var syncWorkerManager: SyncWorkerManager
    @Inject lateinit var navigator: Navigator
    @Inject lateinit var notificationRepository: NotificationRepository
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var clubFeatures: ClubFeatures
    @Inject lateinit var externalActionHandler: ExternalActionHandler
    @Inject lateinit var socialUpdateApiRepository: SocialUpdateApiRepository
    @Inject lateinit var baseApiClient: BaseApiClient
    @Inject lateinit var analyticsInteractor: AnalyticsInteractor
    @Inject lateinit var leaderboardApiRepository: LeaderboardApiRepository
    @Inject lateinit var userPrivacyApiRepository: UserPrivacyApiRepository
    @Inject lateinit var imageLoader: ImageLoader
    @Inject lateinit var imageInteractor: FitnessImageInteractor
    @Inject lateinit var permissionRequester: PermissionRequester
    @Inject lateinit var deeplinkHandler: DeeplinkHandler
    @Inject lateinit var durationFormatter: DurationFormatter
    @Inject lateinit var dateFormatter: DateFormatter
    @Inject lateinit var pollApiRepository: PollApiRepository

    /**
     * These are created in onCreate and kept as fields, so they survive when the fragment's view
     * is destroyed and created again.
     */
    lateinit var communityViewModel: CommunityViewModel
    lateinit var leaderboardViewModel: LeaderboardViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection comes first, because the pages check below reads clubFeatures.
        Injector.fragmentComponent(this).inject(this)

        // The leaderboard page is there only when the club shows fitpoints.
        val pages = if (clubFeatures.isEnabledByAnyClub(ClubFeatureOption.FITPOINTS_FRONTEND)) {
            // The community page comes first in both lists.
            listOf(CommunityState.Page.COMMUNITY, CommunityState.Page.LEADERBOARD)
        } else {
            listOf(CommunityState.Page.COMMUNITY)
        }
        // isLoading is already true before onViewCreated starts the first load.
        communityViewModel = CommunityViewModel(
            CommunityState(pages = pages, isLoading = true),
            groupOverviewItemRepository,
            syncWorkerManager,
            navigator,
            notificationRepository,
            userDetails,
            clubFeatures,
            externalActionHandler,
            socialUpdateApiRepository,
            baseApiClient,
            analyticsInteractor
        )
        // EMPTY is copied with only the logged-in user's id filled in.
        leaderboardViewModel = LeaderboardViewModel(
            LeaderboardState.EMPTY.copy(currentUserId = userDetails.getUserId()),
            userDetails,
            leaderboardApiRepository,
            userPrivacyApiRepository
        )
    }

    /**
     * Each call makes a new ComposeView and composition, which read the same view models kept by
     * the fragment.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            setContent {
                HomeCommunityScreen(
                    communityViewModel = communityViewModel,
                    leaderboardViewModel = leaderboardViewModel,
                    imageLoader = imageLoader,
                    imageInteractor = imageInteractor,
                    permissionRequester = permissionRequester,
                    deeplinkHandler = deeplinkHandler,
                    durationFormatter = durationFormatter,
                    dateFormatter = dateFormatter,
                    pollApiRepository = pollApiRepository,
                    onHowToEarnFitpointsClicked = { navigator.openFitpointsExplanation() },
                )
            }
        }

    /** The feed's first page and the joined groups come with the tab; the feed itself asks only for later pages. */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // viewLifecycleOwner's scope is cancelled when the view is destroyed, so a running load
        // stops with it and starts again with a new view. The calls run in sequence, so joined
        // groups are requested only after the feed load returns.
        viewLifecycleOwner.lifecycleScope.launch {
            // This asks for the first feed page with the progress indicator shown, not as a
            // next-page load.
            communityViewModel.loadSocialUpdates(shouldShowProgress = true, isLoadingMore = false)
            communityViewModel.getJoinedGroups()
        }
    }

    /** A picture for a new post, taken or picked from the community tab, opens the post composer. */
    fun onImagePicked(image: Uri) {
        // The flag tells the composer the picture came from the community tab.
        navigator.openComposePost(image, isFromCommunityTab = true)
    }

    /**
     * Selecting the tab needs no work here, because loading starts in onViewCreated.
     */
    override fun onSelected() {
    }

    /**
     * The copy starts from the current state value, so only the scroll flag changes.
     */
    override fun onReselected() {
        // Reselecting the tab brings the feed back to its newest post.
        communityViewModel.setState(communityViewModel.state.value.copy(shouldScrollToTop = true))
    }

    /**
     * This tab ignores badge titles.
     */
    override fun setBadge(title: String) {
    }

    /**
     * A click needs no work here, and reselection is handled in onReselected.
     */
    override fun onClicked() {
    }
}
