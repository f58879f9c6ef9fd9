package velrato.android.features.notifications.presentation

/**
 * key leaves "none" once the prompt has an outcome. canAskAgain false with isDenied false means the
 * system no longer shows the prompt (blocked in the settings).
 */
data class NotificationPermissionState(
    val key: String = "none",
    val isGranted: Boolean = false,
    val isDenied: Boolean = false,
    val canAskAgain: Boolean = true
)
