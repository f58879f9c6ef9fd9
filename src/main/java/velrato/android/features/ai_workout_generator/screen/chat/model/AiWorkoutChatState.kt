/*
 * Holds everything the AI coach chat screen draws as one immutable value, with a default for every
 * field so that a new instance is the screen's starting point: the coach typing, no request
 * running, no dialog or sheet, novice difficulty, strength sessions and no equipment chosen. Being
 * a data class, a change is a new instance made with copy. The getters below give some flags the
 * names that the screen reads.
 */
package velrato.android.features.ai_workout_generator.screen.chat.model

import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.domain.model.equipment.FilterEquipmentItem
import velrato.android.common.presentation.screen.equipmentfilter.presenter.EquipmentFilterSetup
import velrato.android.features.ai_workout_generator.screen.chat.model.AiWorkoutChatViewModel.BottomSheetState
import velrato.android.features.ai_workout_generator.screen.chat.model.AiWorkoutChatViewModel.DialogState

/**
 * What the AI coach chat shows. [isLoadingState] is the coach typing; [isRequestInProgress] a
 * workout request running; [showBottomSheet] an in-chat sheet open. The screen reads these under
 * the names of the getters below.
 */
data class AiWorkoutChatState(
    val messages: List<AiChatMessage> = emptyList(),
    val isLoadingState: Boolean = true,
    val isRequestInProgress: Boolean = false,
    val hasRequestFailed: Boolean = false,
    val lastUserQuery: String? = null,
    val inputText: String? = null,
    val isInputHidden: Boolean = false,
    val wasInputFocused: Boolean = false,
    val shouldRequestFocus: Boolean = false,
    val isDialogVisible: Boolean = false,
    val dialogState: DialogState = DialogState.NONE,
    val bottomSheetState: BottomSheetState = BottomSheetState.NONE,
    val showBottomSheet: Boolean = false,
    val expandBottomSheetOnOpen: Boolean = false,
    val isBottomSheetOpen: Boolean = false,
    val suggestionCountDown: Boolean = false,
    val isSuggestionTimedOut: Boolean = false,
    val hasShownSuggestion: Boolean = false,
    val difficulty: Difficulty = Difficulty.NOVICE,
    val selectedActivityType: AiWorkoutActivityType = AiWorkoutActivityType.STRENGTH,
    val selectedEquipment: List<FilterEquipmentItem> = emptyList(),
    val selectedEquipmentText: List<FilterEquipmentItem> = emptyList(),
    val equipmentView: Boolean = true,
    val equipmentFilterSetup: EquipmentFilterSetup? = null,
) {
    /**
     * True by default, so a fresh chat opens with the coach typing.
     */
    val isLoading: Boolean get() = isLoadingState

    /**
     * Reads only isRequestInProgress, so a failed request, tracked in hasRequestFailed, does not
     * affect it.
     */
    val isGenerating: Boolean get() = isRequestInProgress

    /**
     * Reads only showBottomSheet; isBottomSheetOpen and expandBottomSheetOnOpen are separate
     * fields that this getter ignores.
     */
    val isBottomSheetVisible: Boolean get() = showBottomSheet

    /**
     * Follows hasShownSuggestion alone, not suggestionCountDown or isSuggestionTimedOut.
     */
    val isSuggestionShown: Boolean get() = hasShownSuggestion

    companion object {
        /**
         * JvmStatic lets Java call this as a static method; each call returns a new all-default
         * instance, equal to any other by data class equality.
         */
        @JvmStatic
        fun getDefaultState(): AiWorkoutChatState = AiWorkoutChatState()
    }
}
