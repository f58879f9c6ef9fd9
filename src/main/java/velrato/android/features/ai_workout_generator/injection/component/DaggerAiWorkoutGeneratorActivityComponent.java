/*
 * Implements the AI workout generator activity component with an empty Builder; its inject method
 * for AiWorkoutChatActivity does nothing but throw null, so every call ends in a
 * NullPointerException.
 */
package velrato.android.features.ai_workout_generator.injection.component;

import dagger.internal.DaggerGenerated;

import velrato.android.features.ai_workout_generator.screen.chat.AiWorkoutChatActivity;

@DaggerGenerated
public final class DaggerAiWorkoutGeneratorActivityComponent {
  public static final class Builder {
  }

  public static final class AiWorkoutGeneratorActivityComponentImpl implements AiWorkoutGeneratorActivityComponent {
    @Override
    public final void inject(AiWorkoutChatActivity aiWorkoutChatActivity) {
      throw null;
    }
  }
}
