/*
 * Declares a navigator interface that has no members to implement.
 */
package velrato.android.common.presentation.navigation

interface IConnectionDevicesNavigator {
}
