package velrato.android.virtuagym.presentation.screen.settings.screen.notifications.util

import java.util.Locale

/**
 * A reminder time as the settings rows show it: "07:05" on a 24-hour clock, else "7:05 AM".
 */
fun formatTimeOfDay(hour: Int, minute: Int, is24Hour: Boolean): String {
    if (is24Hour) return String.format(Locale.getDefault(), "%02d:%02d", hour, minute)
    val hourOnDial = if (hour % 12 == 0) 12 else hour % 12
    val suffix = if (hour < 12) "AM" else "PM"
    return String.format(Locale.getDefault(), "%d:%02d %s", hourOnDial, minute, suffix)
}
