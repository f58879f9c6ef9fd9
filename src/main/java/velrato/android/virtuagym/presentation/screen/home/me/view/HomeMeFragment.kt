/*
 * Shows the logged in member's own profile as a Compose screen and hosts the UserProfileViewModel
 * that drives it. onCreate injects the dependencies, works out which pages to show from whether
 * the member is linked to a club, and builds the view model; onCreateView renders
 * UserProfileScreen with it; onViewCreated starts loading profile, unread notification count,
 * achievements and posts. openPage may be called before or after onCreate: the request is stored
 * in this fragment and handed to the view model once it exists. The bottom navigation callbacks
 * are implemented but do nothing.
 */
package velrato.android.virtuagym.presentation.screen.home.me.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.BaseApiClient
import velrato.android.common.domain.api.media.client.PollApiRepository
import velrato.android.common.domain.api.message.MessageApiRepository
import velrato.android.common.domain.api.socialupdate.SocialUpdateApiRepository
import velrato.android.common.domain.api.userprofile.UserProfileApiRepository
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.common.domain.db.club.ClubRepository
import velrato.android.common.domain.db.user.UserRepository
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.sync.SyncBus
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.navigation.ExternalActionHandler
import velrato.android.compose.theme.FitnessMaterialTheme
import velrato.android.features.achievements.domain.db.AchievementDataMapper
import velrato.android.features.achievements.presentation.model.AchievementModel
import velrato.android.features.devices.domain.model.onyx.model.NeoHealthOnyx
import velrato.android.features.progress.presentation.bodycomposition.model.BodyCompositionInteractor
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.db.notification.NotificationRepository
import velrato.android.virtuagym.domain.reporting.BlockUserInteractor
import velrato.android.virtuagym.domain.reporting.ReportPresenter
import velrato.android.virtuagym.presentation.navigation.DeeplinkHandler
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.profile.compose.UserProfileScreen
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileImageInteractor
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileRetrieveInteractor
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileState
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileViewModel
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileViewModel.Page
import velrato.android.virtuagym.presentation.widget.bottomnavigation.model.BottomNavigationItem
import javax.inject.Inject

/**
 * The me tab: the member's own profile as the root screen of the home (club, performance with the
 * connected devices, posts and achievements), whose header leads to the notification center and
 * the settings. A page asked for through the home intent (such as ACHIEVEMENTS with an achievement
 * id) is opened once the profile exists.
 */
class HomeMeFragment : Fragment(), BottomNavigationItem.BottomNavItemView {

    /**
     * Matches the name of Page.ACHIEVEMENTS, which openPage looks up with Page.valueOf.
     */
    companion object {
        const val PAGE_ACHIEVEMENTS = "ACHIEVEMENTS"
    }

    /**
     * All injected fields are set by the inject call in onCreate and must not be read before it.
     */
    @Inject lateinit var imageLoader: ImageLoader
    @Inject lateinit var userProfileRetrieveInteractor: UserProfileRetrieveInteractor
    @Inject lateinit var socialUpdateApiRepository: SocialUpdateApiRepository
    @Inject lateinit var messageApiRepository: MessageApiRepository
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var deeplinkHandler: DeeplinkHandler
    @Inject lateinit var durationFormatter: DurationFormatter
    @Inject lateinit var dateFormatter: DateFormatter
    @Inject lateinit var navigator: Navigator
    @Inject lateinit var userProfileApiRepository: UserProfileApiRepository
    @Inject lateinit var userProfileImageInteractor: UserProfileImageInteractor
    @Inject lateinit var externalActionHandler: ExternalActionHandler
    @Inject lateinit var reportPresenter: ReportPresenter
    @Inject lateinit var blockUserInteractor: BlockUserInteractor
    @Inject lateinit var analyticsInteractor: AnalyticsInteractor
    @Inject lateinit var bodyCompositionInteractor: BodyCompositionInteractor
    @Inject lateinit var neoHealthOnyx: NeoHealthOnyx
    @Inject lateinit var notificationRepository: NotificationRepository
    @Inject lateinit var syncBus: SyncBus
    @Inject lateinit var syncWorkerManager: SyncWorkerManager
    @Inject lateinit var userRepository: UserRepository
    @Inject lateinit var achievementModel: AchievementModel
    @Inject lateinit var achievementDataMapper: AchievementDataMapper
    @Inject lateinit var clubRepository: ClubRepository
    @Inject lateinit var clubFeatures: ClubFeatures
    @Inject lateinit var baseApiClient: BaseApiClient
    @Inject lateinit var networkDetector: NetworkDetector
    @Inject lateinit var pollApiRepository: PollApiRepository

    /**
     * Built in onCreate; openPage checks isInitialized before touching it.
     */
    lateinit var viewModel: UserProfileViewModel

    /**
     * Holds the last page asked for through openPage, so onCreate can replay a request made before
     * the view model existed.
     */
    var requestedPage: String? = null
        private set

    /**
     * -1 means no single achievement.
     */
    var requestedAchievementId: Long = -1L
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run first: userDetails and the other injected fields are read just below.
        Injector.fragmentComponent(this).inject(this)
        val hasClub = userDetails.isLinkedToClub()
        // E.g. a member without a club gets PERFORMANCE, POSTS, ACHIEVEMENTS; with a club, CLUB
        // comes first.
        val pages = listOfNotNull(Page.CLUB.takeIf { hasClub }, Page.PERFORMANCE, Page.POSTS, Page.ACHIEVEMENTS)
        val state = UserProfileState(
            userId = userDetails.getUserId(),
            isOwnProfile = true,
            pages = pages,
            hasClub = hasClub,
            showSettings = true,
            showAchievements = true,
        )
        // Throws ClassCastException if the host activity is not an AppCompatActivity.
        viewModel = UserProfileViewModel(
            state, requireActivity() as AppCompatActivity, userProfileRetrieveInteractor, socialUpdateApiRepository,
            messageApiRepository, userDetails, navigator, userProfileApiRepository, userProfileImageInteractor,
            externalActionHandler, reportPresenter, blockUserInteractor, analyticsInteractor, bodyCompositionInteractor,
            neoHealthOnyx, notificationRepository, syncBus, syncWorkerManager, userRepository, achievementModel,
            achievementDataMapper, clubRepository, clubFeatures, baseApiClient, networkDetector,
        )
        // Replays a page request stored before onCreate; now that viewModel exists, openPage
        // pushes it into the state.
        requestedPage?.let { openPage(it, requestedAchievementId) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            setContent {
                FitnessMaterialTheme {
                    // The club id is read when the content is composed, not when the fragment was
                    // created.
                    UserProfileScreen(
                        viewModel = viewModel,
                        imageLoader = imageLoader,
                        deeplinkHandler = deeplinkHandler,
                        durationFormatter = durationFormatter,
                        dateFormatter = dateFormatter,
                        pollApiRepository = pollApiRepository,
                        clubId = userDetails.getCurrentClubId(),
                        isRootScreen = true,
                    )
                }
            }
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tied to the view's lifecycle, so the coroutine is cancelled when the view is destroyed;
        // the four loads are called in this order within it.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.loadUserProfile()
            viewModel.updateUnreadNotificationCount()
            viewModel.loadAchievements()
            viewModel.loadPosts()
        }
    }

    /**
     * Opens a page of this tab; an achievement id of -1 means no single achievement. Asked before
     * the profile exists, it is opened once it does.
     */
    fun openPage(page: String, achievementId: Long) {
        // Stored even when the view model exists, so the latest request is the one onCreate would
        // replay.
        requestedPage = page
        requestedAchievementId = achievementId
        if (::viewModel.isInitialized) {
            // Page.valueOf throws IllegalArgumentException for a string that is not the name of a
            // Page constant.
            viewModel.setState { copy(requestedPage = Page.valueOf(page), requestedAchievementId = achievementId) }
        }
    }

    /**
     * This tab takes no action on selection, reselection, a badge title or a click.
     */
    override fun onSelected() {
    }

    override fun onReselected() {
    }

    override fun setBadge(title: String) {
    }

    override fun onClicked() {
    }
}
