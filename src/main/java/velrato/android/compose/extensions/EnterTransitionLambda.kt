/*
 * Supplies a fixed enter transition for animated content, where the incoming content slides in
 * over a 400 millisecond tween.
 */
package velrato.android.compose.extensions

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.core.tween

object EnterTransitionLambda : (@JvmSuppressWildcards AnimatedContentTransitionScope<*>) -> @JvmSuppressWildcards EnterTransition {
    override fun invoke(scope: AnimatedContentTransitionScope<*>): EnterTransition {
        // Towards Left moves the content leftward, so it enters from the right edge.
        return scope.slideIntoContainer(
            towards = AnimatedContentTransitionScope.SlideDirection.Left,
            animationSpec = tween(durationMillis = 400)
        )
    }
}
