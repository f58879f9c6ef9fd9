/*
 * Hosts the coach's home feed as a bottom-navigation tab, rendering it with Compose. onCreateView
 * injects the dependencies, builds a CoachHomeFeedViewModel from them and passes it, with display
 * helpers, to CoachHomeFeedScreen inside FitnessMaterialTheme. The tab callbacks and onResume then
 * act on that same view model. Each of them first checks that viewModel has been assigned, so
 * events that arrive before onCreateView do nothing.
 */
package velrato.android.virtuagym.presentation.screen.coach.home.feed.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import velrato.android.coaching.domain.db.client.CoachClientDataMapper
import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.media.client.PollApiRepository
import velrato.android.common.domain.api.socialupdate.SocialUpdateApiRepository
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.compose.theme.FitnessMaterialTheme
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.navigation.DeeplinkHandler
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.coach.home.feed.model.CoachHomeFeedInteractor
import velrato.android.virtuagym.presentation.screen.coach.home.feed.model.CoachHomeFeedState
import velrato.android.virtuagym.presentation.screen.coach.membership.model.CoachMembershipInteractor
import velrato.android.virtuagym.presentation.widget.bottomnavigation.model.BottomNavigationItem
import javax.inject.Inject
import kotlinx.coroutines.launch

class CoachHomeFeedFragment : Fragment(), BottomNavigationItem.BottomNavItemView {

    /**
     * Assigned only in onCreateView, which builds a fresh instance each time the view is created,
     * so feed state does not carry over when the view is recreated.
     */
    lateinit var viewModel: CoachHomeFeedViewModel
    /**
     * Cleared by the first onSelected that finds a view model, so only that selection forces a
     * feed reload.
     */
    var isFirstTabSelection: Boolean = true

    /**
     * When this is set to true, the next reselection of this tab will not reset the state.
     */
    var skipStateReset: Boolean = false

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var imageLoader: ImageLoader

    @Inject
    lateinit var durationFormatter: DurationFormatter

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var deeplinkHandler: DeeplinkHandler

    @Inject
    lateinit var coachHomeFeedInteractor: CoachHomeFeedInteractor

    @Inject
    lateinit var coachClientDataMapper: CoachClientDataMapper

    @Inject
    lateinit var coachClientRepository: CoachClientRepository

    @Inject
    lateinit var socialUpdateApiRepository: SocialUpdateApiRepository

    @Inject
    lateinit var networkDetector: NetworkDetector

    @Inject
    lateinit var coachMembershipInteractor: CoachMembershipInteractor

    @Inject
    lateinit var clubFeatures: ClubFeatures

    @Inject
    lateinit var dateFormatter: DateFormatter

    @Inject
    lateinit var pollApiRepository: PollApiRepository

    /**
     * If the view model does not exist yet, the flag stays true, so the first selection after view
     * creation still triggers the forced reload.
     */
    override fun onSelected() {
        if (::viewModel.isInitialized) {
            lifecycleScope.launch {
                if (isFirstTabSelection) {
                    // Requests a forced refresh of the first page rather than appending more
                    // items.
                    viewModel.loadClientUpdates(forceRefresh = true, loadMore = false)
                }
                // Runs inside the coroutine after the load call returns, so if the lifecycle scope
                // is cancelled first, the flag stays true.
                isFirstTabSelection = false
            }
        }
    }

    override fun onClicked() {
        // not using
    }

    override fun onReselected() {
        // Only reset the state if we aren't skipping it
        if (!skipStateReset) {
            if (::viewModel.isInitialized) {
                // Copies the current state with only isLoaded changed to false, keeping every
                // other field.
                viewModel.setState(viewModel.state.value.copy(isLoaded = false))
            }
        }
        // Cleared on every reselection, so one skip suppresses exactly one reset.
        skipStateReset = false
    }

    override fun setBadge(title: String) {
        // not using
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Must run before the view model is built, because its constructor reads the injected
        // fields.
        Injector.getFragmentComponent(this).inject(this)

        viewModel = CoachHomeFeedViewModel(
            initialState = CoachHomeFeedState.initialState,
            navigator = navigator,
            userDetails = userDetails,
            clubFeatures = clubFeatures,
            interactor = coachHomeFeedInteractor,
            socialUpdateRepository = socialUpdateApiRepository,
            clientRepository = coachClientRepository,
            clientDataMapper = coachClientDataMapper,
            membershipInteractor = coachMembershipInteractor,
            networkDetector = networkDetector
        )

        // requireContext throws if the fragment is not attached, which cannot happen during
        // onCreateView.
        return ComposeView(context = requireContext()).apply {
            setContent {
                FitnessMaterialTheme {
                    CoachHomeFeedScreen(
                        viewModel = viewModel,
                        imageLoader = imageLoader,
                        deeplinkHandler = deeplinkHandler,
                        durationFormatter = durationFormatter,
                        dateFormatter = dateFormatter,
                        pollApiRepository = pollApiRepository
                    )
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Rechecks freemium status on every resume, once a view model exists, in a coroutine
        // cancelled with the fragment's lifecycle.
        if (::viewModel.isInitialized) {
            lifecycleScope.launch {
                viewModel.checkFreemiumStatus()
            }
        }
    }
}
