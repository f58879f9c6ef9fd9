package velrato.android.features.ai_workout_generator.screen.chat.view

import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController
import velrato.android.common.presentation.screen.equipmentfilter.presenter.EquipmentFilterSetup
import velrato.android.features.ai_workout_generator.screen.chat.AiWorkoutChatActivity
import velrato.android.features.ai_workout_generator.screen.chat.model.AiWorkoutChatViewModel
import velrato.android.features.ai_workout_generator.screen.chat.model.AiWorkoutChatViewModel.BottomSheetState
import kotlinx.coroutines.delay

/**
 * Effect that hides the software keyboard, waits for the layout to settle, clears the text
 * focus and displays the equipment filter bottom sheet afterwards.
 */
class ShowEquipmentFilterEffect(
    private val show: Boolean,
    private val keyboardController: SoftwareKeyboardController?,
    private val focusManager: FocusManager,
    private val viewModel: AiWorkoutChatViewModel,
    private val activity: AiWorkoutChatActivity,
    private val setup: EquipmentFilterSetup,
) {

    /**
     * Follows the same keyboard, delay and focus order as the difficulty effect, then opens the
     * activity's equipment filter instead of an in-chat sheet.
     */
    suspend operator fun invoke() {
        if (show) keyboardController?.hide()

        val debounce = 200L

        if (show) {
            // Wait for keyboard to start closing
            delay(debounce)
        }

        focusManager.clearFocus()

        // NONE keeps any in-chat sheet closed while the activity shows the equipment filter.
        viewModel.showBottomSheet(BottomSheetState.NONE, show)

        // The state is read when the callback runs, not captured now, so edits made while the
        // filter is open are kept.
        val listener: (EquipmentFilterSetup) -> Unit = { selectedEquipments ->
            viewModel.setState(
                viewModel.state.value.copy(
                    selectedEquipment = selectedEquipments.getSelectedItems(),
                    equipmentView = true,
                    selectedEquipmentText = selectedEquipments.getSelectedItems(),
                ),
            )
        }

        // Cancelling only sets equipmentView back to true, keeping the current selection and its
        // text.
        val cancelListener: () -> Unit = {
            viewModel.setState(
                viewModel.state.value.copy(
                    equipmentView = true,
                ),
            )
        }

        activity.showEquipmentFilter(setup, listener, cancelListener)
    }
}
