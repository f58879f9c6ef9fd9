package velrato.android.common.presentation.screen.devsettings.view

import android.os.Bundle
import androidx.appcompat.widget.SwitchCompat
import com.dravanex.scale.wsp.ble.ViewQueryHelpers
import devsettings.DevSettingsCheckedChangeListener
import velrato.android.common.VelratoAppBase
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.screen.devsettings.presenter.DevSettingsPresenter
import velrato.android.features.common.R
import javax.inject.Inject

/**
 * Developer switches, each kept as a boolean app preference: the acceptance or test backend,
 * acting as another user, and forcing the CMA or the OAuth access screen.
 */
class DevSettingsActivity : BaseActivity() {

    @Inject lateinit var presenter: DevSettingsPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dev_settings)
        CommonInjector.activityComponent(this).inject(this)
        displayBackArrow(findViewById(R.id.dev_settings_toolbar))

        SWITCHES.forEachIndexed { action, (id, key) ->
            requireViewById<SwitchCompat>(id).apply {
                isChecked = ViewQueryHelpers.getAppBooleanPreference(VelratoAppBase, key, false)
                setOnCheckedChangeListener(DevSettingsCheckedChangeListener(this@DevSettingsActivity, action))
            }
        }
    }

    fun getSettingsChangeHandler(): DevSettingsPresenter.SettingsChangeHandler = presenter.settingsChangeHandler

    /** The forced OAuth screen and the forced CMA screen exclude each other. */
    fun onForceVgOauthAuthenticationEnabled() {
        requireViewById<SwitchCompat>(R.id.dev_settings_force_cma_access_screen).isChecked = false
    }

    companion object {
        // In the order of DevSettingsCheckedChangeListener's actions.
        private val SWITCHES = listOf(
            R.id.dev_settings_use_acceptance to "dev.use_acceptance",
            R.id.dev_settings_use_test to "dev.usetest",
            R.id.dev_settings_act_as_user to "dev.act_as_user",
            R.id.dev_settings_force_cma_access_screen to "dev.force_cma_access_screen",
            R.id.dev_settings_force_vg_oauth_authentication to "dev.force_vg_oauth_authentication"
        )
    }
}
