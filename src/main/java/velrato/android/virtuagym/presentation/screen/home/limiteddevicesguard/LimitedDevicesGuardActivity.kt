/*
 * Hosts the limited-devices guard screen as a Compose activity. Field injection fills the state
 * provider and the action handler. onCreate then builds a LimitedDevicesGuardViewModel from them
 * and the base class's fitnessNavigator, and renders LimitedDevicesGuardScreen inside the app
 * theme. It passes finish so the screen can close the activity itself.
 */
package velrato.android.virtuagym.presentation.screen.home.limiteddevicesguard

import android.os.Bundle

import androidx.activity.compose.setContent

import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.navigation.ExternalActionHandler
import velrato.android.compose.theme.FitnessMaterialTheme
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity

import javax.inject.Inject

class LimitedDevicesGuardActivity : FitnessBaseActivity() {

    companion object {
    }

    @Inject
    lateinit var limitedDevicesGuardStateProvider: LimitedDevicesGuardStateProvider

    @Inject
    lateinit var actionHandler: ExternalActionHandler

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run before setContent, because the composition reads both lateinit fields and
        // reading one while unset throws UninitializedPropertyAccessException.
        Injector.getActivityComponent(this).inject(this)
        setSystemUI(BaseActivity.SystemUiDisplayOptions.DARK_TRANSPARENT_STATUSBAR_LIGHT_TRANSPARENT_NAV)

        setContent {
            FitnessMaterialTheme {
                LimitedDevicesGuardScreen(
                    viewModel = LimitedDevicesGuardViewModel(
                        state = limitedDevicesGuardStateProvider.instance,
                        externalActionHandler = actionHandler,
                        navigator = fitnessNavigator,
                    ),
                    finishActivity = ::finish,
                )
                handleBackPressed()
            }
        }
    }
}
