/*
 * Draws an animated shimmer placeholder background by sweeping a grey–white–grey linear gradient
 * across the element. ShimmerSizeLambda writes the measured size into remembered state after
 * layout. Reading that state here recomposes with the sweep range and gradient length scaled to
 * the element. On first composition the size is zero, so the gradient has no extent until layout
 * reports a real size.
 */
package velrato.android.compose.extensions

import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.IntSize

/**
 *  Draws an animated shimmer gradient behind the content, sized to the measured layout.
 */
object ShimmerEffectLambda {
     @Composable
     operator fun invoke(modifier: Modifier): Modifier {
         val size = remember { mutableStateOf(IntSize.Zero) }
         val transition = rememberInfiniteTransition()
         // The start x runs from minus two widths to plus two widths every 1000 ms and restarts
         // each cycle; for a 100 px wide element it goes from -200 to 200.
         val startOffsetX = transition
             .animateFloat(
                 initialValue = -2 * size.value.width.toFloat(), targetValue = 2 * size.value.width.toFloat(),
                 animationSpec = infiniteRepeatable(tween(1000))
             )

         // The gradient ends one width to the right of the start and at full height, so the
         // highlight band moves diagonally.
         return modifier
             .background(
                 brush = Brush.linearGradient(
                     colors =
                     listOf(
                         Color(0xFFEEEEEE),
                         Color(0xFFFFFFFF),
                         Color(0xFFEEEEEE)
                     ),
                     start = Offset(startOffsetX.value, 0f),
                     end = Offset(startOffsetX.value + size.value.width.toFloat(), size.value.height.toFloat())
                 )
             )
             .onGloballyPositioned(remember { ShimmerSizeLambda(size) })
     }
}
