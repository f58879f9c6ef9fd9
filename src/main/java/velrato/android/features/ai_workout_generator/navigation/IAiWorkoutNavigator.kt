/*
 * Contract for forwarding a chat user's input, tagged with a numeric screen source.
 */
package velrato.android.features.ai_workout_generator.navigation

import velrato.android.features.ai_workout_generator.screen.chat.model.AiChatUserInput

interface IAiWorkoutNavigator {

    fun sendUserInput(screenSource: Long, input: AiChatUserInput)
}
