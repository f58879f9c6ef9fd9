package velrato.android.virtuagym.presentation.screen.onboarding.presenter

import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.presentation.base.Presenter
import velrato.android.common.presentation.screen.breadcrumbfragment.BreadCrumbFragment
import velrato.android.virtuagym.presentation.navigation.Navigator
import javax.inject.Inject

/**
 * Steps through the intake pages: the primary button moves on (and leaves for home after the
 * last page), back goes one page back, and back on the first page asks before leaving.
 */
class OnboardingPresenter @Inject constructor() : Presenter() {

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor

    lateinit var view: View

    fun attach(view: View) {
        this.view = view
        updateButtons()
    }

    /** The page on screen confirms its step (stores what was picked), then moves on through its listener. */
    fun onHomeClicked() {
        val page = view.currentFragment
        if (page != null) page.initializeViews() else onNextClicked()
    }

    fun onNextClicked() {
        if (view.pageCount == 0 || view.isLastPage()) {
            finishOnboarding()
        } else {
            view.goToNextPage()
            updateButtons()
        }
    }

    fun onSecondaryClicked() {
        onNextClicked()
    }

    /** Health Connect was granted on its intake page: the onboarding goes on to the next page. */
    fun onHealthConnectConnected() {
        onNextClicked()
    }

    fun onBackPressed() {
        if (view.getCurrentPage() == 0) {
            view.showExitDialog()
        } else {
            view.goToPreviousPage()
            updateButtons()
        }
    }

    fun onExitDialogOkClicked() {
        view.finishActivity()
    }

    /** Nothing is held while paused; each intake page tracks its own screen view. */
    fun onPause() {
    }

    private fun finishOnboarding() {
        navigator.openHome()
        view.finishActivity()
    }

    private fun updateButtons() {
        if (view.getCurrentPage() == 0) view.hideBackButton() else view.showBackButton()
        if (view.pageCount == 0) view.hideProgress()
        view.showAccentPrimaryButton()
    }

    interface View {
        val pageCount: Int
        val currentFragment: BreadCrumbFragment?

        fun goToNextPage()
        fun goToPreviousPage()
        fun isLastPage(): Boolean
        fun getCurrentPage(): Int
        fun finishActivity()
        fun showAccentPrimaryButton()
        fun hidePrimaryButton()
        fun hideBackButton()
        fun showBackButton()
        fun hideProgress()
        fun getAnalyticsScreen(): AnalyticsScreen?
        fun showExitDialog()
    }
}
