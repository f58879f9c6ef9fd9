/*
 * Supplies a fixed enter transition that mirrors EnterTransitionLambda: the incoming content
 * slides toward the right, entering from the left edge, over a 400 millisecond tween.
 */
package velrato.android.compose.extensions

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.core.tween

object PopEnterTransitionLambda : (@JvmSuppressWildcards AnimatedContentTransitionScope<*>) -> @JvmSuppressWildcards EnterTransition {
    override fun invoke(scope: AnimatedContentTransitionScope<*>): EnterTransition {
        return scope.slideIntoContainer(
            towards = AnimatedContentTransitionScope.SlideDirection.Right,
            animationSpec = tween(durationMillis = 400)
        )
    }
}
