/*
 * Suspending callback that acts once the sheet state reports the bottom sheet as not visible: it
 * may move focus back to the input, then tells the view model to hide its sheet.
 */
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
package velrato.android.features.ai_workout_generator.screen.chat.view

import androidx.compose.material3.SheetState
import androidx.compose.ui.focus.FocusRequester
import velrato.android.features.ai_workout_generator.screen.chat.model.AiWorkoutChatState
import velrato.android.features.ai_workout_generator.screen.chat.model.AiWorkoutChatViewModel
import kotlinx.coroutines.CoroutineScope

class BottomSheetDismissEffect(
    private val sheetState: SheetState,
    private val state: AiWorkoutChatState,
    private val focusRequester: FocusRequester,
    private val viewModel: AiWorkoutChatViewModel,
): suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Does nothing while the sheet is still visible. Focus depends on shouldRequestFocus in
        // the state captured at construction.
        if (!sheetState.isVisible) {
            if (state.shouldRequestFocus)
                focusRequester.requestFocus()
            viewModel.hideBottomSheet()
        }
    }
}
