/*
 * Builds the main-screen exit transition by adding a fade to half opacity, a rightward slide out
 * of the container by ExitMainScreenOffset, and a shrink to 95 percent, all run together.
 */
package velrato.android.compose.extensions

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleOut
import androidx.compose.animation.core.tween

internal object ExitTransitionMainScreen : (AnimatedContentTransitionScope<*>) -> ExitTransition {
    /**
     * All three use an undelayed 400 ms tween, matching the enter side's end at 120 plus 280 ms.
     */
    override fun invoke(scope: AnimatedContentTransitionScope<*>): ExitTransition =
        fadeOut(
            animationSpec = tween(400),
            targetAlpha = 0.5f,
        ) +
            scope.slideOutOfContainer(
                towards = AnimatedContentTransitionScope.SlideDirection.Right,
                animationSpec = tween(400),
                targetOffset = ExitMainScreenOffset,
            ) +
            scaleOut(
                animationSpec = tween(400),
                targetScale = 0.95f,
            )
}
