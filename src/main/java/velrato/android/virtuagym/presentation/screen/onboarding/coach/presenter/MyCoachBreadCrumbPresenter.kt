/*
 * Presenter with an injected analytics interactor and a nullable view. The view reports whether it
 * is resumed and supplies an optional breadcrumb listener.
 */
package velrato.android.virtuagym.presentation.screen.onboarding.coach.presenter

import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.common.presentation.screen.breadcrumbfragment.BreadCrumbFragment
import javax.inject.Inject

class MyCoachBreadCrumbPresenter @Inject constructor() : ScreenPresenter() {

    @Inject lateinit var analyticsInteractor: AnalyticsInteractor

    interface View {
        fun isResumed(): Boolean
        fun getBreadCrumbListener(): BreadCrumbFragment.Listener?
    }

    /**
     * It stays null until a view is attached, so callers must handle its absence.
     */
    var view: View? = null
}
