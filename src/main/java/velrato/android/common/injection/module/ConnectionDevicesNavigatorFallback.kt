/*
 * Implements IConnectionDevicesNavigator with no members, so every interface member keeps its
 * default body.
 */
package velrato.android.common.injection.module

import velrato.android.common.presentation.navigation.IConnectionDevicesNavigator

class ConnectionDevicesNavigatorFallback : IConnectionDevicesNavigator
