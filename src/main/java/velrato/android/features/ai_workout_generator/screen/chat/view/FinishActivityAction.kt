package velrato.android.features.ai_workout_generator.screen.chat.view

import velrato.android.features.ai_workout_generator.screen.chat.AiWorkoutChatActivity

/**
 * Callback with no arguments that closes the given chat activity by calling finish().
 */
class FinishActivityAction(private val activity: AiWorkoutChatActivity): () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}
