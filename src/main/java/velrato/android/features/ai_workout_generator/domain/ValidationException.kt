package velrato.android.features.ai_workout_generator.domain

/** The AI workout service refused the request as invalid. */
class ValidationException(message: String? = null, cause: Throwable? = null) : Exception(message, cause)
