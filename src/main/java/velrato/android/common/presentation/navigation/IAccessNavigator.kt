package velrato.android.common.presentation.navigation

/**
 * Opens the access settings screen or the access denied screen.
 */
interface IAccessNavigator {

    fun navigateToAccessSettings()

    fun navigateToAccessDenied()

    /** After a new login: the home screen of the logged-in user. */
    fun navigateAfterLogin()

    /** After a logout: the access screens. */
    fun navigateAfterLogout()

}
