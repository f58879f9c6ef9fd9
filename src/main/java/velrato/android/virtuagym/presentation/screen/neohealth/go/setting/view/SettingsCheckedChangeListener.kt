/*
 * Handles settings switch changes by type: type 0 stores the message notification flag after
 * syncing reminder settings, asking for notification access first when enabling, and any other
 * type passes the new state to the presenter's call notification setting.
 */
package velrato.android.virtuagym.presentation.screen.neohealth.go.setting.view

import android.content.Intent
import android.widget.CompoundButton
import com.dravanex.scale.wsp.ble.a_2
import velrato.android.common.VelratoAppBase

class SettingsCheckedChangeListener(val activity: NeoHealthGoSettingsActivity, val type: Int) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {

        when (type) {
            0 -> {
                val presenter = activity.presenter
                val app: VelratoAppBase.Companion
                val enabled: Boolean
                if (isChecked) {
                    val interactor = presenter.reminderSettingsInteractor
                    // Without notification access the user is sent to the system listener settings
                    // and the method returns before syncing, so the stored flag is left unchanged.
                    if (!interactor.isNotificationAccessGranted()) {
                        // Notification access is missing, so the user is sent to the system settings first
                        val intent = Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS")
                        // Needed when starting an activity from a context that is not an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        interactor.context.startActivity(intent)
                        presenter.view.onNotificationAccessRequested()
                        return
                    }
                    interactor.syncReminderSettings()
                    app = VelratoAppBase.Companion
                    enabled = true
                } else {
                    presenter.reminderSettingsInteractor.syncReminderSettings()
                    app = VelratoAppBase.Companion
                    enabled = false
                }
                // Reached only when no early return happened, after the sync call has run for both
                // enabling and disabling.
                a_2.writeBoolean(app, "device.neo_health_goenable.whatsapp.notification", enabled)
            }
            else -> {
                activity.presenter.setCallNotificationEnabled(isChecked)
            }
        }
    }
}
