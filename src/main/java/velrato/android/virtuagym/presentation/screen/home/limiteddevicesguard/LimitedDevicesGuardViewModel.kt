/*
 * Keeps the guard screen's state in a MutableStateFlow seeded with the given state and exposes the
 * handlers the screen calls.
 */
package velrato.android.virtuagym.presentation.screen.home.limiteddevicesguard

import velrato.android.common.presentation.base.BaseViewModel
import velrato.android.common.presentation.navigation.ExternalActionHandler
import velrato.android.virtuagym.presentation.navigation.Navigator
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Both handlers are public because the screen's click lambdas call them directly.
 */
class LimitedDevicesGuardViewModel(
    state: LimitedDevicesGuardState,
    val externalActionHandler: ExternalActionHandler,
    val navigator: Navigator,
) : BaseViewModel<LimitedDevicesGuardState>(MutableStateFlow(state))
