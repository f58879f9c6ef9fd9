package velrato.android.features.ai_workout_generator.domain

/** The AI workout service could not be reached or answered with a server error. */
class AiServiceConnectionException(message: String? = null, cause: Throwable? = null) : Exception(message, cause)
