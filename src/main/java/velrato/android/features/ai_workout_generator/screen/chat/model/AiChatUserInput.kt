package velrato.android.features.ai_workout_generator.screen.chat.model

import velrato.android.common.domain.model.equipment.FilterEquipmentItem
import java.io.Serializable

/**
 * What the member asked the AI coach for: the prompt and the activity type and equipment chosen
 * in the chat. It travels to the workout detail screen as the "ai_chat_input" extra.
 */
data class AiChatUserInput(
    val prompt: String,
    val selectedActivityType: String,
    val selectedEquipment: List<FilterEquipmentItem>,
) : Serializable
