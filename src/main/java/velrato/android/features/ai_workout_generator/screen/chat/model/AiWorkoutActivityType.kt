package velrato.android.features.ai_workout_generator.screen.chat.model

/**
 * The kind of session that the AI coach is asked to build; [id] is sent with the request and as
 * the analytics content type. The chat offers strength sessions (its equipment filter lists
 * strength equipment only).
 */
enum class AiWorkoutActivityType(val id: Int) {
    STRENGTH(1),
}
