/*
 * Hosts the user search screen by injecting its dependencies, building a SearchUsersViewModel by
 * hand and rendering SearchUsersScreen inside the app theme. An intent flag picks the mode: when
 * it is set, the initial state shows followings and users load at once with an empty query.
 * Analytics records the screen on each resume.
 */
package velrato.android.virtuagym.presentation.screen.socialsearch._page.user.view

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.lifecycle.lifecycleScope
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.usercompact.UserCompactApiRepository
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.compose.theme.FitnessMaterialTheme
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.socialsearch._page.user.model.SearchUsersState
import javax.inject.Inject
import kotlinx.coroutines.launch

class SearchUsersActivity : BaseActivity() {

    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var imageLoader: ImageLoader

    @Inject
    lateinit var userCompactApiRepository: UserCompactApiRepository

    @Inject
    lateinit var networkDetector: NetworkDetector

    @Inject
    lateinit var userDetails: UserDetails

    /**
     * Read lazily from the launching intent, so the intent is first read in onCreate; a missing
     * extra gives false.
     */
    private val returnUserAsResult: Boolean by lazy {
        intent.getBooleanExtra("extra_return_user_as_result", false)
    }

    @SuppressLint("MissingSuperCall")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Injection must run before any lateinit field below is read, or that access throws
        // UninitializedPropertyAccessException.
        Injector.activityComponent(this).inject(this)
        setSystemUI(SystemUiDisplayOptions.WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV)

        // Built as a local rather than injected, so every onCreate creates a new view model,
        // including after a configuration change.
        val viewModel = SearchUsersViewModel(
            state = SearchUsersState.init.copy(
                isShowingFollowings = returnUserAsResult,
            ),
            repository = userCompactApiRepository,
            navigator = navigator,
            networkDetector = networkDetector,
            activity = this,
            userDetails = userDetails,
        )

        if (returnUserAsResult) {
            // The coroutine is bound to the activity lifecycle and is cancelled when the activity
            // is destroyed.
            lifecycleScope.launch {
                viewModel.loadUsers("")
            }
        }

        setContent {
            FitnessMaterialTheme {
                SearchUsersScreen(
                    viewModel = viewModel,
                    imageLoader = imageLoader,
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back to the screen is tracked again.
        analyticsInteractor.trackScreen(AnalyticsScreen.SEARCH_USERS)
    }

    companion object
}
