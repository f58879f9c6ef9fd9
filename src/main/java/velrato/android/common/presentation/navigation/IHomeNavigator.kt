/*
 * Declares a single navigation call that opens the home screen.
 */
package velrato.android.common.presentation.navigation

interface IHomeNavigator {

    fun openHome()

}
