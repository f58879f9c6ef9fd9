/*
 * Supplies a fixed exit transition for animated content, where the outgoing content slides out
 * over a 400 millisecond tween.
 */
package velrato.android.compose.extensions

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween

object ExitTransitionLambda : (@JvmSuppressWildcards AnimatedContentTransitionScope<*>) -> @JvmSuppressWildcards ExitTransition {
    override fun invoke(scope: AnimatedContentTransitionScope<*>): ExitTransition {
        // Towards Left moves the content leftward, so it leaves past the left edge.
        return scope.slideOutOfContainer(
            towards = AnimatedContentTransitionScope.SlideDirection.Left,
            animationSpec = tween(durationMillis = 400)
        )
    }
}
