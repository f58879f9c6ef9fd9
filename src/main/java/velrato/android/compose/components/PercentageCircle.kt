/*
 * Draws a percentage ring on a Canvas and takes its sweep from one Animatable. A LaunchedEffect
 * moves that value toward the clamped target whenever the percentage or the trigger's value
 * changes. The optional icon sits over the ring's centre in the same Box and uses the progress
 * colour.
 */
package velrato.android.compose.components

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

/**
 * Ring filled to the percentage (0-100) in the progress colour, over an optional background
 * circle, with an icon in the middle. When the trigger is set, the ring animates up to its value.
 */
@Composable
fun PercentageCircle(
    modifier: Modifier = Modifier,
    percentage: Int,
    @ColorRes progressColorResId: Int,
    @DrawableRes icon: Int? = null,
    showBackgroundCircle: Boolean = false,
    backgroundColor: Color = Color.Unspecified,
    animationTrigger: MutableState<Boolean>? = null,
) {
    val progressColor = colorResource(id = progressColorResId)
    // Clamps before scaling, so 45 gives 0.45, while 150 gives 1.0 and -10 gives 0.0.
    val target = percentage.coerceIn(0, 100) / 100f
    // Starts at 0 when the trigger is already set, so the first effect run animates up. Otherwise
    // it starts at the target, so the first animateTo has nothing to move and the ring appears
    // already filled.
    val animated = remember { Animatable(if (animationTrigger?.value == true) 0f else target) }
    LaunchedEffect(target, animationTrigger?.value) {
        // If the trigger is set while the ring already sits at the target, it snaps back to 0
        // first. This makes the 600 ms animation play again instead of ending at once.
        if (animationTrigger?.value == true && animated.value == target) animated.snapTo(0f)
        animated.animateTo(target, tween(600))
    }
    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        Canvas(Modifier.fillMaxSize()) {
            val stroke = 4.dp.toPx()
            if (showBackgroundCircle) drawCircle(backgroundColor)
            // Starts at -90 degrees, the top, and sweeps clockwise by 360 times the animated
            // value, so 0.45 gives 162 degrees. The arc box is inset by half the stroke so the 4
            // dp line is not clipped at the canvas edges.
            drawArc(
                color = progressColor,
                startAngle = -90f,
                sweepAngle = 360f * animated.value,
                useCenter = false,
                topLeft = androidx.compose.ui.geometry.Offset(stroke / 2, stroke / 2),
                size = androidx.compose.ui.geometry.Size(size.width - stroke, size.height - stroke),
                style = Stroke(stroke, cap = StrokeCap.Round),
            )
        }
        if (icon != null) {
            Icon(painter = painterResource(id = icon), contentDescription = null, tint = progressColor, modifier = Modifier.fillMaxWidth(0.5f))
        }
    }
}
