/*
 * Routes clicks on settings rows by type: 0 refreshes the device and opens the daily target
 * dialog, 1 shows loading, 2 toggles the call switch and any other type toggles the message
 * notification switch.
 */
package velrato.android.virtuagym.presentation.screen.neohealth.go.setting.view

import android.view.View
import velrato.android.common.VelratoAppBase

class SettingsClickListener(val activity: NeoHealthGoSettingsActivity, val type: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when (type) {
            0 -> {
                val presenter = activity.presenter
                val view = presenter.view
                val title = presenter.resourceRetriever.getString(R.string.neo_health_go_daily_target_title)
                presenter.deviceInteractor.refresh()
                // The stored daily target defaults to 10000 when none has been saved.
                view.showDailyTargetDialog(VelratoAppBase.prefs.getInt("device.neo_health_go.daily_target", 10000), title)
            }
            1 -> {
                activity.presenter.view.showLoading()
            }
            2 -> {
                // Changing isChecked invokes any OnCheckedChangeListener set on the switch, so a
                // row click takes the same path as tapping the switch.
                activity.binding.callNotificationSwitch.isChecked = !activity.binding.callNotificationSwitch.isChecked
            }
            else -> {
                activity.binding.whatsAppNotificationSwitch.isChecked = !activity.binding.whatsAppNotificationSwitch.isChecked
            }
        }
    }
}
