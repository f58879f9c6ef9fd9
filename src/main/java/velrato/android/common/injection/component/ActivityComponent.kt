/*
 * Declares the activity-scoped component whose inject overloads fill the fields of five settings,
 * web page and pro screens; the overload is chosen by the argument's static type.
 */
package velrato.android.common.injection.component

import dagger.Component
import velrato.android.common.injection.scope.ActivityScope
import velrato.android.common.presentation.screen.adminsettings.AdminSettingsActivity
import velrato.android.common.presentation.screen.devsettings.view.DevSettingsActivity
import velrato.android.common.presentation.screen.pro.features.view.ProFeaturesActivity
import velrato.android.common.presentation.screen.pro.pricing.view.ProPricingActivity
import velrato.android.common.presentation.screen.webpage.view.WebPageActivity

@ActivityScope
@Component
interface ActivityComponent {
    /**
     * Callers reach this component through CommonInjector.activityComponent, which passes
     * ActivityComponent::class and the activity to the factory.
     */
    fun inject(devSettingActivity: DevSettingsActivity)
    fun inject(adminSettingsActivity: AdminSettingsActivity)
    fun inject(webPageActivity: WebPageActivity)
    fun inject(proFeaturesActivity: ProFeaturesActivity)
    fun inject(proPricingActivity: ProPricingActivity)
}
