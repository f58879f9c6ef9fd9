package velrato.android.features.ai_workout_generator.domain.api.jsonmodel

/** What the AI workout service is asked for: the member's prompt, profile and choices. */
data class WorkoutRequest(
    val prompt: String,
    val activityLevel: Int,
    val gender: String,
    val birthYear: Int,
    val weight: Int,
    val selectedActivityType: Int,
    val selectedEquipment: List<String>,
)
