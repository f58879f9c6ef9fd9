/*
 * Builds the group detail screen by hand: it injects its fields, reads the group id from the
 * launching intent, builds a GroupDetailViewModel with that id in its first state, and hands the
 * view model to the Compose screen. It then starts two loads in order in the activity's lifecycle
 * scope. The activity passes itself to both the view model and the screen. Injection must run
 * before the view model is built, because the constructor call reads the lateinit fields.
 */
package velrato.android.virtuagym.presentation.screen.group.detail.view

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.lifecycle.lifecycleScope
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.BaseApiClient
import velrato.android.common.domain.api.group.GroupApiRepository
import velrato.android.common.domain.api.media.client.PollApiRepository
import velrato.android.common.domain.api.message.MessageApiRepository
import velrato.android.common.domain.api.socialupdate.SocialUpdateApiRepository
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.common.domain.model.usercompact.UserCompactMapper
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.compose.theme.FitnessMaterialTheme
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.reporting.BlockUserInteractor
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity
import velrato.android.virtuagym.presentation.navigation.DeeplinkHandler
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.group.detail.model.GroupDetailInteractor
import velrato.android.virtuagym.presentation.screen.group.detail.model.GroupDetailState
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * One group: its header, members and posts. It is opened with the group's id; the group comes
 * from the database when it is there, else from the server.
 */
class GroupDetailActivity : FitnessBaseActivity() {

    /**
     * These fields are filled by the inject call in onCreate, and reading one earlier throws
     * UninitializedPropertyAccessException. Most are only passed on to the view model or the
     * screen.
     */
    @Inject lateinit var networkDetector: NetworkDetector
    @Inject lateinit var groupApiRepository: GroupApiRepository
    @Inject lateinit var groupDetailInteractor: GroupDetailInteractor
    @Inject lateinit var userCompactMapper: UserCompactMapper
    @Inject lateinit var navigator: Navigator
    @Inject lateinit var deeplinkHandler: DeeplinkHandler
    @Inject lateinit var analyticsInteractor: AnalyticsInteractor
    @Inject lateinit var messageApiRepository: MessageApiRepository
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var imageLoader: ImageLoader
    @Inject lateinit var blockUserInteractor: BlockUserInteractor
    @Inject lateinit var durationFormatter: DurationFormatter
    @Inject lateinit var socialApiRepository: SocialUpdateApiRepository
    @Inject lateinit var baseApiClient: BaseApiClient
    @Inject lateinit var dateFormatter: DateFormatter
    @Inject lateinit var pollApiRepository: PollApiRepository

    /**
     * Assigned in onCreate before setContent and the loads read it.
     */
    lateinit var viewModel: GroupDetailViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This has to run before the view model is built below, because that call reads the
        // injected fields.
        Injector.activityComponent(this).inject(this)

        // If the extra is missing, getIntExtra returns the default, so the view model gets group
        // id 0.
        val groupId = intent.getIntExtra(EXTRA_GROUP_ID, 0)
        // copy replaces only the group id, so the shared initialState keeps its defaults for every
        // other field.
        viewModel = GroupDetailViewModel(
            GroupDetailState.initialState.copy(groupId = groupId),
            networkDetector,
            groupApiRepository,
            userDetails,
            groupDetailInteractor,
            userCompactMapper,
            navigator,
            messageApiRepository,
            analyticsInteractor,
            blockUserInteractor,
            socialApiRepository,
            baseApiClient,
            this,
        )
        // The screen gets the view model plus the helpers it needs for images, deeplinks,
        // formatting and polls.
        setContent {
            FitnessMaterialTheme {
                GroupDetailScreen(viewModel, imageLoader, this@GroupDetailActivity, deeplinkHandler, durationFormatter, dateFormatter, pollApiRepository)
            }
        }
        // Both calls run one after the other in one coroutine, so members are requested only after
        // requestGroupDetails returns. The coroutine is cancelled when the activity is destroyed.
        lifecycleScope.launch {
            viewModel.requestGroupDetails()
            // The header's row of members needs the group first.
            viewModel.retrieveGroupMembers()
        }
    }

    companion object {
        /**
         * The key under which callers must put the group id as an Int when they start this
         * activity.
         */
        const val EXTRA_GROUP_ID = "extra_group_id"
    }
}
