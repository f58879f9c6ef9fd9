/*
 * Builds the main-screen enter transition by adding a fade-in, a leftward slide into the container
 * offset by EnterMainScreenOffset, and a scale-up from 95 percent, so all three play at once.
 */
package velrato.android.compose.extensions

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.fadeIn
import androidx.compose.animation.scaleIn
import androidx.compose.animation.core.tween

internal object EnterTransitionMainScreen : (AnimatedContentTransitionScope<*>) -> EnterTransition {
    /**
     * Each part uses a 280 ms tween after a 120 ms delay, so all start and end together.
     */
    override fun invoke(scope: AnimatedContentTransitionScope<*>): EnterTransition =
        fadeIn(
            animationSpec = tween(durationMillis = 280, delayMillis = 120),
        ) +
            scope.slideIntoContainer(
                towards = AnimatedContentTransitionScope.SlideDirection.Left,
                animationSpec = tween(280, 120),
                initialOffset = EnterMainScreenOffset,
            ) +
            scaleIn(
                animationSpec = tween(280, 120),
                initialScale = 0.95f,
            )
}
