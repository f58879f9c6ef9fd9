package velrato.android.features.devices.domain.model.jstyle.device.go.reminder

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.provider.Settings
import velrato.android.common.data.AppPackage
import velrato.android.common.presentation.permission.PermissionChecker
import velrato.android.features.devices.domain.model.jstyle.device.go.NeoHealthGo
import javax.inject.Inject

/**
 * The Go band's reminders of incoming calls and WhatsApp messages: each needs an Android grant
 * (phone state, notification access), and a reminder whose grant is gone is switched off.
 */
class NeoHealthGoReminderSettingsInteractor @Inject constructor() {

    @Inject lateinit var context: Context
    @Inject lateinit var appPackage: AppPackage
    @Inject lateinit var neoHealthGo: NeoHealthGo
    @Inject lateinit var permissionChecker: PermissionChecker
    @Inject lateinit var packageManager: PackageManager

    fun isPhoneStatePermissionGranted(): Boolean = permissionChecker.isPermissionGranted(Manifest.permission.READ_PHONE_STATE)

    /** True when the user gave this app notification access in the system settings. */
    fun isNotificationAccessGranted(): Boolean {
        val listeners = Settings.Secure.getString(context.contentResolver, "enabled_notification_listeners") ?: return false
        return listeners.split(':').any { it.startsWith(appPackage.packageName + "/") }
    }

    /** Keeps the band's reminder switches within what the grants allow. */
    fun syncReminderSettings() {
        if (!isPhoneStatePermissionGranted()) neoHealthGo.setCallNotificationEnabled(false)
        if (!isNotificationAccessGranted()) neoHealthGo.setWhatsAppNotificationEnabled(false)
    }
}
