/*
 * Keeps the deeplink handler and analytics interactor for a club banner, along with the banner
 * view and item. The View interface lists the calls a banner view accepts.
 */
package velrato.android.virtuagym.presentation.screen.home.custom.presenter

import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.presentation.base.Presenter
import velrato.android.virtuagym.presentation.navigation.DeeplinkHandler
import velrato.android.virtuagym.presentation.screen.home.custom.model.ClubBannerItem
import javax.inject.Inject

class ClubBannerItemPresenter @Inject constructor() : Presenter() {

    @Inject
    lateinit var deeplinkHandler: DeeplinkHandler

    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor

    /**
     * Both view and item are lateinit, so they must be assigned before anything reads them.
     */
    lateinit var view: View
    lateinit var item: ClubBannerItem

    interface View {

        fun openUrl(url: String)

        fun showBanner()

        fun hideBanner()

        fun setTitle(text: String)

        fun hideTitle()

        fun dismiss()
    }
}
