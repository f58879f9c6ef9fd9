package velrato.android.virtuagym.presentation.screen.coach.client.activate

import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.domain.url.AutologinUrlGenerator
import velrato.android.common.presentation.screen.webpage.view.WebPageActivity
import velrato.android.virtuagym.data.injection.Injector
import javax.inject.Inject

/**
 * The platform's page where a coach activates a client's account, opened with the coach already
 * signed in (the page's URL comes with the intent, as for every web page screen).
 */
class ActivateCoachClientWebViewActivity : WebPageActivity() {

    @Inject
    lateinit var primaryColor: PrimaryColor

    @Inject
    lateinit var autologinUrlGenerator: AutologinUrlGenerator

    override fun injectDependencies() {
        super.injectDependencies()
        Injector.obtain(this).inject(this)
    }

    override fun getUrl(): String = autologinUrlGenerator.buildAutologinUrl(super.getUrl())
}
