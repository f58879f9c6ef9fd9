/*
 * Gathers the chat screen's top-bar title and avatar, the loading-row animation pieces and the
 * floating action icon into one object, each field forwarding the lambda held by its own object.
 * Because object properties are initialized once, every use passes the same lambda instance.
 */
package velrato.android.features.ai_workout_generator.screen.chat.view

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.animation.AnimatedVisibilityScope

// Composable lambdas shared by the AI workout chat screen.
object ComposableSingletonsAiWorkoutChatScreenKt {
  val topBarTitle: @Composable RowScope.() -> Unit = TopBarTitleLambda.content
  val topBarAvatar: @Composable RowScope.() -> Unit = TopBarAvatarLambda.content
  val animatedVisibilityContent: @Composable AnimatedVisibilityScope.() -> Unit = AnimatedVisibilityLambda.content
  val lazyItemEffect: @Composable LazyItemScope.() -> Unit = LazyItemEffectLambda.content
  val lazyItemSpacer: @Composable LazyItemScope.() -> Unit = LazyItemSpacerLambda.content
  val floatingActionIcon: @Composable () -> Unit = FloatingActionIconLambda.content
}
