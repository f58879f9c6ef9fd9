/*
 * Animates a lazy-list item into view by sliding in, from the left, the loading coach row supplied
 * by animatedVisibilityContent.
 */
package velrato.android.features.ai_workout_generator.screen.chat.view

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf

import velrato.android.compose.extensions.enterTransitionSlideInFromLeft

object LazyItemEffectLambda {
  val content: @Composable LazyItemScope.() -> Unit = {
    val shouldShow: MutableState<Boolean> = remember { mutableStateOf(false) }
    LaunchedEffect(Unit) {
      // Runs once after first composition; starting at false and then flipping to true is what
      // triggers the enter transition, which would not play if visible began as true.
      shouldShow.value = true
    }
    AnimatedVisibility(
    	visible = shouldShow.value,
    	enter = enterTransitionSlideInFromLeft(),
    	content = ComposableSingletonsAiWorkoutChatScreenKt.animatedVisibilityContent)
  }
}
