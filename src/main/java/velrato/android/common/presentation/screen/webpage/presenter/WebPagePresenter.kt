package velrato.android.common.presentation.screen.webpage.presenter

import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.base.Presenter
import velrato.android.common.presentation.navigation.ExternalActionHandler
import javax.inject.Inject

/** Presenter of a web page screen: the page to load is the one its view was opened with. */
class WebPagePresenter @Inject constructor() : Presenter() {

    @Inject
    lateinit var externalActionHandler: ExternalActionHandler

    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor

    @Inject
    lateinit var userDetails: UserDetails

    lateinit var view: View

    fun getPageUrl(): String = view.getUrl()

    interface View {
        fun showUrl(url: String)
        fun showProgress()
        fun getUrl(): String
        fun hideProgress()
        fun openExternalUrl(url: String)
        fun closeWithSuccess()
    }
}
