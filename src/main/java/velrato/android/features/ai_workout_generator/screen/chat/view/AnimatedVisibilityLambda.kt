/*
 * Content for the slide-in animation: a coach message row in its loading state with empty text.
 */
package velrato.android.features.ai_workout_generator.screen.chat.view

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable

object AnimatedVisibilityLambda {
  val content: @Composable AnimatedVisibilityScope.() -> Unit = {
    CoachMessageRow(message = "", isLoading = true)
  }
}
