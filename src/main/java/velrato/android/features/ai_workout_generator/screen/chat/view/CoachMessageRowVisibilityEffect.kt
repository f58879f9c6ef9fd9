package velrato.android.features.ai_workout_generator.screen.chat.view

import androidx.compose.runtime.MutableState

/**
 * Effect that makes the row visible when the coach message should be rendered.
 */
class CoachMessageRowVisibilityEffect(
    private val visibleState: MutableState<Boolean>,
) {

    /**
     * Sets the flag only to true; nothing here resets it, so the row stays visible once shown.
     */
    suspend operator fun invoke() {
        visibleState.value = true
    }
}
