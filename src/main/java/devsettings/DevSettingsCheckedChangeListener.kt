/*
 * Writes a boolean developer preference each time a switch is toggled, with the integer action
 * deciding which key is written. Every branch first notifies the activity's settings change
 * handler and then stores the new checked state through the app instance. Actions 0 to 3 each have
 * their own key; any other value falls into the last branch, which may also call back into the
 * activity.
 */
package devsettings

import android.widget.CompoundButton
import velrato.android.common.VelratoAppBase
import velrato.android.common.presentation.screen.devsettings.view.DevSettingsActivity
import com.dravanex.scale.wsp.ble.ViewQueryHelpers

class DevSettingsCheckedChangeListener(val activity: DevSettingsActivity, val action: Int) :
    CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(compoundButton: CompoundButton?, isChecked: Boolean) {
        when (action) {
            0 -> {
                // The handler is notified before the write in every branch, so at that moment the
                // stored preference still holds its old value.
                activity.getSettingsChangeHandler().onSettingChanged()
                ViewQueryHelpers.setAppBooleanPreference(
                    VelratoAppBase.instance,
                    "dev.use_acceptance",
                    isChecked
                )
            }
            1 -> {
                activity.getSettingsChangeHandler().onSettingChanged()
                ViewQueryHelpers.setAppBooleanPreference(
                    VelratoAppBase.instance,
                    "dev.usetest",
                    isChecked
                )
            }
            2 -> {
                activity.getSettingsChangeHandler().onSettingChanged()
                ViewQueryHelpers.setAppBooleanPreference(
                    VelratoAppBase.instance,
                    "dev.act_as_user",
                    isChecked
                )
            }
            3 -> {
                activity.getSettingsChangeHandler().onSettingChanged()
                ViewQueryHelpers.setAppBooleanPreference(
                    VelratoAppBase.instance,
                    "dev.force_cma_access_screen",
                    isChecked
                )
            }
            else -> {
                // Every action outside 0 to 3, negative values included, lands here; for example,
                // action 7 writes the forced OAuth key.
                activity.getSettingsChangeHandler().onSettingChanged()
                ViewQueryHelpers.setAppBooleanPreference(
                    VelratoAppBase.instance,
                    "dev.force_vg_oauth_authentication",
                    isChecked
                )
                // Only switching on triggers the activity callback; switching off just stores
                // false.
                if (isChecked) {
                    activity.onForceVgOauthAuthenticationEnabled()
                }
            }
        }
    }
}
