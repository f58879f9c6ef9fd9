/*
 * Click action that launches a coroutine in the supplied scope to open the sex bottom sheet; if
 * that scope is already cancelled, the sheet is not shown.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.account

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SexOptionClick(
    val viewModel: SettingsAccountViewModel,
    val coroutineScope: CoroutineScope
) : () -> Unit {

    override fun invoke() {
        coroutineScope.launch {
            viewModel.showBottomSheet(SettingsAccountViewModel.BottomSheetState.SEX)
        }
    }
}
