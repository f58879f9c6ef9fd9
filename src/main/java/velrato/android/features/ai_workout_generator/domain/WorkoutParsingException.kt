package velrato.android.features.ai_workout_generator.domain

/** The AI workout service answered with a workout that could not be read. */
class WorkoutParsingException(message: String? = null, cause: Throwable? = null) : Exception(message, cause)
