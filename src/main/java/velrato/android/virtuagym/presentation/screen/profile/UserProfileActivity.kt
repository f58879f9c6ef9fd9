/*
 * Hosts the profile screen. After injection it works out whose profile to show from the intent and
 * builds a UserProfileState and a UserProfileViewModel by hand from the injected collaborators. It
 * then sets Compose content that renders UserProfileScreen under the app theme. Loading starts
 * from lifecycleScope, with the profile requested before the posts. Other screens open it through
 * getStartIntent and can push a changed stream item back through refreshStreamItem.
 */
package velrato.android.virtuagym.presentation.screen.profile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.lifecycle.lifecycleScope
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.image.BitmapResizer
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.BaseApiClient
import velrato.android.common.domain.api.media.client.PollApiRepository
import velrato.android.common.domain.api.message.MessageApiRepository
import velrato.android.common.domain.api.socialupdate.SocialUpdateApiRepository
import velrato.android.common.domain.api.userprofile.UserProfileApiRepository
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.navigation.ExternalActionHandler
import velrato.android.common.presentation.permission.PermissionRequester
import velrato.android.compose.theme.FitnessMaterialTheme
import velrato.android.features.devices.domain.model.onyx.model.NeoHealthOnyx
import velrato.android.features.progress.presentation.bodycomposition.model.BodyCompositionInteractor
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.reporting.BlockUserInteractor
import velrato.android.virtuagym.domain.reporting.ReportPresenter
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity
import velrato.android.virtuagym.presentation.navigation.DeeplinkHandler
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.profile.compose.UserProfileScreen
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileImageInteractor
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileRetrieveInteractor
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileState
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileViewModel
import velrato.android.virtuagym.presentation.screen.streamitem.detail.FitnessImageInteractor
import velrato.android.virtuagym.presentation.widget.stream.model.StreamItem
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * A member's profile (another member's, or the user's own when opened with the user's id): the
 * header with follow and like, and the posts, updates and achievements tabs.
 */
class UserProfileActivity : FitnessBaseActivity() {

    /**
     * These fields are filled by the inject call in onCreate and are not read before it. Most are
     * handed on, either to the view model built in onCreate or to the screen composable.
     */
    @Inject lateinit var imageLoader: ImageLoader
    @Inject lateinit var userProfileRetrieveInteractor: UserProfileRetrieveInteractor
    @Inject lateinit var socialUpdateApiRepository: SocialUpdateApiRepository
    @Inject lateinit var messageApiRepository: MessageApiRepository
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var deeplinkHandler: DeeplinkHandler
    @Inject lateinit var durationFormatter: DurationFormatter
    @Inject lateinit var navigator: Navigator
    @Inject lateinit var userProfileApiRepository: UserProfileApiRepository
    @Inject lateinit var permissionRequester: PermissionRequester
    @Inject lateinit var fitnessImageInteractor: FitnessImageInteractor
    @Inject lateinit var bitmapResizer: BitmapResizer
    @Inject lateinit var externalActionHandler: ExternalActionHandler
    @Inject lateinit var userProfileImageInteractor: UserProfileImageInteractor
    @Inject lateinit var analyticsInteractor: AnalyticsInteractor
    @Inject lateinit var blockUserInteractor: BlockUserInteractor
    @Inject lateinit var reportPresenter: ReportPresenter
    @Inject lateinit var clubFeatures: ClubFeatures
    @Inject lateinit var bodyCompositionInteractor: BodyCompositionInteractor
    @Inject lateinit var neoHealthOnyx: NeoHealthOnyx
    @Inject lateinit var dateFormatter: DateFormatter
    @Inject lateinit var baseApiClient: BaseApiClient
    @Inject lateinit var pollApiRepository: PollApiRepository
    @Inject lateinit var networkDetector: NetworkDetector

    /**
     * Assigned in onCreate before setContent. As a lateinit, it throws if refreshStreamItem is
     * called before onCreate has built it.
     */
    lateinit var viewModel: UserProfileViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come before the reads of userDetails and the other fields below.
        Injector.activityComponent(this).inject(this)

        // Without the extra, the default is the signed-in user's id. For example, an intent
        // without EXTRA_USER_ID for user 42 gives userId 42 and isOwnProfile true.
        val userId = intent.getIntExtra(EXTRA_USER_ID, userDetails.getUserId())
        // The screen takes its pager page count from the size of this list, and the pages appear
        // in this order, with posts first.
        val state = UserProfileState(
            userId = userId,
            isOwnProfile = userId == userDetails.getUserId(),
            pages = listOf(UserProfileViewModel.Page.POSTS, UserProfileViewModel.Page.UPDATES, UserProfileViewModel.Page.ACHIEVEMENTS),
            showAchievements = true,
        )
        // Built directly on each onCreate, so a recreated activity gets a fresh view model that
        // starts again from the initial state. The parameters passed as null are collaborators
        // this screen does not supply.
        viewModel = UserProfileViewModel(
            initialState = state,
            activity = this,
            userProfileRetrieveInteractor = userProfileRetrieveInteractor,
            socialUpdateApiRepository = socialUpdateApiRepository,
            messageApiRepository = messageApiRepository,
            userDetails = userDetails,
            navigator = navigator,
            userProfileApiRepository = userProfileApiRepository,
            userProfileImageInteractor = userProfileImageInteractor,
            externalActionHandler = externalActionHandler,
            reportPresenter = reportPresenter,
            blockUserInteractor = blockUserInteractor,
            analyticsInteractor = analyticsInteractor,
            bodyCompositionInteractor = bodyCompositionInteractor,
            neoHealthOnyx = neoHealthOnyx,
            notificationRepository = null,
            syncBus = null,
            syncWorkerManager = null,
            userRepository = null,
            achievementModel = null,
            achievementDataMapper = null,
            clubRepository = null,
            clubFeatures = clubFeatures,
            baseApiClient = baseApiClient,
            networkDetector = networkDetector,
        )
        // clubId is read from userDetails, so it is the signed-in user's current club, not that of
        // the profile being viewed.
        setContent {
            FitnessMaterialTheme {
                UserProfileScreen(
                    viewModel = viewModel,
                    imageLoader = imageLoader,
                    deeplinkHandler = deeplinkHandler,
                    durationFormatter = durationFormatter,
                    dateFormatter = dateFormatter,
                    pollApiRepository = pollApiRepository,
                    clubId = userDetails.getCurrentClubId(),
                )
            }
        }
        // Both loads run one after the other in a single coroutine, so posts are requested only
        // after loadUserProfile returns. Both are cancelled with the activity's lifecycle scope.
        lifecycleScope.launch {
            viewModel.loadUserProfile()
            viewModel.loadPosts()
        }
    }

    /** A post changed here (a like) is shown changed in both tabs that may hold it. */
    fun refreshStreamItem(streamItem: StreamItem) {
        // Hands the item straight to the view model; the activity keeps no copy of the lists.
        viewModel.onStreamItemUpdated(streamItem)
    }

    companion object {
        /**
         * getStartIntent writes the user id under this key and onCreate reads it with getIntExtra,
         * so the value has to stay an Int on both sides.
         */
        const val EXTRA_USER_ID = "extra_user_id"

        fun getStartIntent(context: Context, userId: Int): Intent =
            Intent(context, UserProfileActivity::class.java).putExtra(EXTRA_USER_ID, userId)
    }
}
