package velrato.android.features.ai_workout_generator.screen.chat.model

import velrato.android.common.data.unit.Timestamp

/** One bubble of the AI coach chat, written by the member ([isUserMessage]) or by the coach. */
data class AiChatMessage(
    val messageText: String,
    val isUserMessage: Boolean,
    val dateTime: Timestamp,
) {
    /** The list orders the messages by this time. */
    val timestamp: Timestamp get() = dateTime
}
