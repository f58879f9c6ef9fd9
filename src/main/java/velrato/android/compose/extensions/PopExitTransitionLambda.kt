/*
 * Supplies a fixed exit transition that mirrors ExitTransitionLambda: the outgoing content slides
 * toward the right, leaving past the right edge, over a 400 millisecond tween.
 */
package velrato.android.compose.extensions

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween

object PopExitTransitionLambda : (@JvmSuppressWildcards AnimatedContentTransitionScope<*>) -> @JvmSuppressWildcards ExitTransition {
    override fun invoke(scope: AnimatedContentTransitionScope<*>): ExitTransition {
        return scope.slideOutOfContainer(
            towards = AnimatedContentTransitionScope.SlideDirection.Right,
            animationSpec = tween(durationMillis = 400)
        )
    }
}
