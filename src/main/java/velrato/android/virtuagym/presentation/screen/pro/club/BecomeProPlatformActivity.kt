/*
 * A WebPageActivity that supplies its own presenter and URL. injectDependencies fills the injected
 * fields and then hands the WebPagePresenter to the inherited presenter property. getUrl passes
 * the platform base address through the autologin generator, so it needs injection to have run
 * first.
 */
package velrato.android.virtuagym.presentation.screen.pro.club

import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.url.AutologinUrlGenerator
import velrato.android.common.domain.url.PlatformUrl
import velrato.android.common.presentation.screen.webpage.presenter.WebPagePresenter
import velrato.android.common.presentation.screen.webpage.view.WebPageActivity
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.navigation.Navigator
import javax.inject.Inject

/**
 * Club members become Pro on the club's web platform: this web page opens the platform with the
 * member already logged in.
 */
class BecomeProPlatformActivity : WebPageActivity() {

    @Inject
    lateinit var webPagePresenter: WebPagePresenter

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var platformUrl: PlatformUrl

    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor

    @Inject
    lateinit var autologinUrlGenerator: AutologinUrlGenerator

    override fun injectDependencies() {
        Injector.activityComponent(this).injectBecomeProPlatformActivity(this)
        // This assignment has to follow the inject call, because webPagePresenter is uninitialised
        // before it.
        presenter = webPagePresenter
    }

    override fun getUrl(): String = autologinUrlGenerator.buildAutologinUrl(platformUrl.getPlatformUrl())
}
