/*
 * Handles a tap on one club contact option in a bottom sheet as a suspend function value, reading
 * the option at index from the state and passing it to the view model.
 */
package velrato.android.virtuagym.presentation.screen.profile.compose

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileState
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileViewModel
import kotlinx.coroutines.CoroutineScope

@ExperimentalMaterial3Api
private class DisplayBottomSheetItemAction(
    private val viewModel: UserProfileViewModel,
    private val state: UserProfileState,
    private val index: Int,
    private val sheetState: SheetState
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val option = state.clubContactOptions[index]
        viewModel.onClubContactBottomSheetAction(option)
        // hide() suspends until the sheet has finished closing, so hideBottomSheet runs only after
        // the sheet is out of view.
        sheetState.hide() // Close sheet
        viewModel.hideBottomSheet()
    }
}
