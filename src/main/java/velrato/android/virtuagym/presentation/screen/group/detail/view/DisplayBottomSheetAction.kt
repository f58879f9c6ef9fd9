/*
 * Suspending handler for a tapped bottom sheet option: it turns the index into an option, acts on
 * it, then closes the sheet on screen and in the view model state.
 */
package velrato.android.virtuagym.presentation.screen.group.detail.view

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import velrato.android.virtuagym.presentation.screen.group.detail.model.GroupDetailState

@OptIn(ExperimentalMaterial3Api::class)
internal class DisplayBottomSheetAction(
    private val viewModel: GroupDetailViewModel,
    private val optionIndex: Int,
    private val sheetState: SheetState
) {
    suspend operator fun invoke() {
        // optionIndex must lie within the enum's values, or this lookup throws.
        val tappedOption = GroupDetailState.GroupDetailBottomSheetOptions.values()[optionIndex]
        when (tappedOption) {
            GroupDetailState.GroupDetailBottomSheetOptions.LEAVE -> {
                viewModel.changeGroupParticipation(GroupDetailState.GroupParticipation.LEAVE)
            }
            else -> Unit // do nothing
        }
        // hide() suspends until the sheet is hidden, so the view model flag is cleared only
        // afterwards.
        sheetState.hide()
        viewModel.hideBottomSheet()
    }
}
