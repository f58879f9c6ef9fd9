/*
 * Hosts the credit detail screen. The activity reads a ClubMemberCredit from its launching intent
 * and fills its dependencies through the credit history component. It then builds a
 * CreditDetailViewModel seeded with that credit, the coach flag and whether credits may be
 * changed. A Compose navigator renders from that view model inside the fitness theme, and loading
 * starts afterwards in the lifecycle scope. Back presses consult the view model state, so pending
 * changes ask for confirmation before the screen closes.
 */
package velrato.android.credit_history.screen.credits

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.lifecycleScope
import velrato.android.coaching.domain.api.credit.requester.ClubMemberCreditApiRequester
import velrato.android.coaching.domain.db.permission.MemberPermissionsRepository
import velrato.android.coaching.domain.model.credit.ClubMemberCredit
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.domain.model.memberpermission.MemberPermissionsOption
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.compose.theme.FitnessMaterialTheme
import velrato.android.credit_history.R
import velrato.android.credit_history.injection.InjectorCreditHistory
import velrato.android.credit_history.screen.credits.model.CreditDetailState
import velrato.android.credit_history.screen.credits.model.CreditDetailViewModel
import velrato.android.credit_history.screen.credits.view.CreditDetailNavigator
import javax.inject.Inject
import kotlinx.coroutines.launch

class CreditDetailActivity : BaseActivity() {

    @Inject lateinit var analyticsInteractor: AnalyticsInteractor
    @Inject lateinit var networkDetector: NetworkDetector
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var clubCreditRequester: ClubMemberCreditApiRequester
    @Inject lateinit var dateFormatter: DateFormatter
    @Inject lateinit var primaryColor: PrimaryColor
    @Inject lateinit var accentColor: AccentColor
    @Inject lateinit var memberPermissionsRepository: MemberPermissionsRepository

    /**
     * Read lazily so the intent is only touched once onCreate needs it. The cast throws if the
     * extra is absent or of another type, so callers must put a ClubMemberCredit under
     * EXTRA_CLUB_MEMBER_CREDIT.
     */
    private val clubMemberCredit by lazy { intent.getSerializableExtra(EXTRA_CLUB_MEMBER_CREDIT) as ClubMemberCredit }

    /**
     * Assigned in onCreate; onBackPressed reads it, so a back press before that assignment would
     * throw.
     */
    lateinit var viewModel: CreditDetailViewModel

    override fun finish() {
        super.finish()
        // Applied after super.finish so closing through finish uses these slide animations instead
        // of the default transition.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }

    override fun onBackPressed() {
        // Unsaved credit changes need a confirmation before leaving
        if ((viewModel.state.value as CreditDetailState).pendingCreditChange != 0) {
            viewModel.showDialog(CreditDetailViewModel.DialogState.EXIT_CONFIRMATION)
        } else {
            super.onBackPressed()
        }
    }

    @SuppressLint("MissingSuperCall")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must run before any @Inject field below is read, or the lateinit fields throw.
        InjectorCreditHistory.component(this)
            .inject(this)

        setSystemUI(SystemUiDisplayOptions.WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV)

        // Both conditions must hold. For example, a member with the add-or-subtract permission
        // still cannot edit a locked credit.
        val canModifyCredits = memberPermissionsRepository.hasPermission(MemberPermissionsOption.ADD_OR_SUBTRACT_CREDITS)
                && !clubMemberCredit.isLocked

        // Starts from the shared initial state and overrides only these three fields.
        val state = CreditDetailState.initialState.copy(
            clubMemberCredit = clubMemberCredit,
            canModifyCredits = canModifyCredits,
            isCoach = userDetails.isCoach()
        )

        viewModel = CreditDetailViewModel(
            state = state,
            networkDetailer = networkDetector,
            clubMemberCreditApiRequester = clubCreditRequester
        )

        setContent {
            FitnessMaterialTheme {
                CreditDetailNavigator(
                    viewModel = viewModel,
                    dateFormatter = dateFormatter,
                    primaryColor = Color(primaryColor.resolveColor()),
                    accentColor = Color(accentColor.resolveColor())
                )
            }
        }

        // Tied to the lifecycle scope, so loading is cancelled if the activity is destroyed first.
        lifecycleScope.launch {
            viewModel.loadData()
        }
    }

    override fun onResume() {
        super.onResume()
        // Tracked on every resume, so returning to this screen logs it again.
        analyticsInteractor.trackScreen(AnalyticsScreen.CLIENT_CREDIT_DETAIL)
    }

    companion object {
        /**
         * Intent key that launchers must use for the credit read by clubMemberCredit.
         */
        const val EXTRA_CLUB_MEMBER_CREDIT = "extra_club_member_credit"
    }
}
