package velrato.android.common.presentation.screen.pro.features.presenter

import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.base.ScreenPresenter
import javax.inject.Inject

/** Presenter of the pro features screen: the view is set by the screen before it is used. */
class ProFeaturesPresenter @Inject constructor() : ScreenPresenter() {

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor

    lateinit var view: View

    interface View {
        fun applyLayoutConstraints()
        fun openProPricing()
        fun finish()
    }
}
