package velrato.android.common.presentation.navigation

/**
 * Opens the access settings screen or the access denied screen.
 */
interface IAccessNavigator {

    fun navigateToAccessSettings()

    fun navigateToAccessDenied()

}
