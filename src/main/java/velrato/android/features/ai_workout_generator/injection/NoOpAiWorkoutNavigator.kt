/*
 * Stands in for IAiWorkoutNavigator when nothing else is bound. Its sendUserInput ignores both the
 * screen source and the input, and only writes a log line.
 */
package velrato.android.features.ai_workout_generator.injection

import velrato.android.features.ai_workout_generator.navigation.IAiWorkoutNavigator
import velrato.android.features.ai_workout_generator.screen.chat.model.AiChatUserInput
import velrato.android.logging.Logger

class NoOpAiWorkoutNavigator : IAiWorkoutNavigator {
    override fun sendUserInput(
        screenSource: Long,
        input: AiChatUserInput
    ) {
        Logger.log("No provides method in application's module for: IAiWorkoutNavigator")
    }
}
