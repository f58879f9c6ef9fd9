package velrato.android.features.ai_workout_generator;

public final class BuildConfig {
}
