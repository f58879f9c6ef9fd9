/*
 * Re-arms the reminder alarms of ReminderNotificationController after a boot-completed broadcast;
 * each schedule call returns early when its reminder is switched off.
 */
package velrato.android.virtuagym.data.notification.reminder

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import kotlinx.coroutines.runBlocking
import velrato.android.common.data.unit.Timestamp
import velrato.android.virtuagym.data.injection.Injector
import javax.inject.Inject

/**
 * Alarms don't survive a reboot: this sets the reminders again once the device has started.
 */
class ReminderBootReceiver : BroadcastReceiver() {

    @Inject
    lateinit var reminderNotificationController: ReminderNotificationController

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != Intent.ACTION_BOOT_COMPLETED) return
        // Fills the lateinit field, which must happen before the calls below.
        Injector.applicationComponent().inject(this)
        reminderNotificationController.scheduleWorkoutReminder()
        reminderNotificationController.scheduleGoalsReminder()
        // Class scheduling suspends to read joined classes, so onReceive blocks until it finishes.
        runBlocking {
            reminderNotificationController.scheduleClassReminder(Timestamp.now())
        }
    }
}
