/*
 * Immutable screen state: the logo address and whether club switching is shown.
 */
package velrato.android.virtuagym.presentation.screen.home.limiteddevicesguard

data class LimitedDevicesGuardState(
    val clubLogoUrl: String = "",
    val showSwitchClubButton: Boolean = false
)
