/*
 * Shows the member's club visits in a Compose screen. onCreate first injects its fields through
 * the component it gets from CommonInjector. It then builds the view model for the member id
 * stored in preferences, sets the screen as the content, and starts loading the first page. The
 * screen reads its state from the same view model, which performs any further page loads.
 */
package velrato.android.visit_history.screen.visits

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.visits.model.ClubMemberVisitsItemMapper
import velrato.android.common.domain.api.visits.requester.ClubMemberVisitsApiRequester
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.compose.theme.FitnessMaterialTheme
import velrato.android.visit_history.injection.component.VisitHistoryActivityComponent
import velrato.android.visit_history.screen.visits.model.VisitDetailViewModel
import velrato.android.visit_history.screen.visits.view.VisitDetailScreen
import javax.inject.Inject

/**
 * The member's visits to the club, newest first.
 */
class VisitDetailActivity : BaseActivity() {

    @Inject lateinit var visitsApiRequester: ClubMemberVisitsApiRequester
    @Inject lateinit var visitsItemMapper: ClubMemberVisitsItemMapper
    @Inject lateinit var dateFormatter: DateFormatter
    @Inject lateinit var primaryColor: PrimaryColor
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var analyticsInteractor: AnalyticsInteractor
    @Inject lateinit var networkDetector: NetworkDetector

    lateinit var viewModel: VisitDetailViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        // The factory returns the component for this activity, and it is cast before injection;
        // the injected fields are set only after this line.
        super.onCreate(savedInstanceState)
        (CommonInjector.factory.provideForActivity(VisitHistoryActivityComponent::class, this) as VisitHistoryActivityComponent)
            .injectVisitDetailActivity(this)
        setSystemUI(SystemUiDisplayOptions.WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV)

        // A new view model is made on every onCreate, so a recreated activity starts with an empty
        // list and loads again from the first page. A missing member id gives 0.
        viewModel = VisitDetailViewModel(
            visitsApiRequester,
            visitsItemMapper,
            VelratoAppBase.prefs.getLong("member.member_id", 0L)
        )

        // The screen uses the same view model instance, and the club colour is resolved once here.
        setContent {
            FitnessMaterialTheme {
                VisitDetailScreen(
                    viewModel = viewModel,
                    dateFormatter = dateFormatter,
                    clubColor = Color(primaryColor.resolveColor()),
                    networkDetector = networkDetector
                )
            }
        }

        // Launched in lifecycleScope, so the first page load is cancelled if the activity is
        // destroyed.
        lifecycleScope.launch {
            viewModel.fetchVisits()
        }
    }
}
