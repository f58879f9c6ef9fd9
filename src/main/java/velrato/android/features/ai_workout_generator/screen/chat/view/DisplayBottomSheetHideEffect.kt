@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
package velrato.android.features.ai_workout_generator.screen.chat.view

import androidx.compose.material3.SheetState
import velrato.android.features.ai_workout_generator.screen.chat.model.AiWorkoutChatViewModel

/**
 * Effect that hides the bottom sheet and then lets the view model hide its bottom sheet state.
 */
class DisplayBottomSheetHideEffect(
    private val sheetState: SheetState,
    private val viewModel: AiWorkoutChatViewModel,
) {

    /**
     * SheetState.hide suspends until the hide animation ends, so the view model's sheet state
     * changes only after the sheet is off screen.
     */
    suspend operator fun invoke() {
        sheetState.hide()
        viewModel.hideBottomSheet()
    }
}
