/*
 * When invoked, launches a coroutine in the supplied scope that asks the view model to show the
 * distance-unit bottom sheet. Because it implements () -> Unit, it can be passed wherever a click
 * lambda is expected.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.account

import velrato.android.virtuagym.presentation.screen.settings.screen.account.SettingsAccountViewModel.BottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class UnitOptionDistanceClick(
    private val viewModel: SettingsAccountViewModel,
    private val scope: CoroutineScope,
) : () -> Unit {
    override fun invoke() {
        scope.launch { viewModel.showBottomSheet(BottomSheetState.DISTANCE_UNIT) }
    }
}
