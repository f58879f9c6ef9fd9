/*
 * Animation that linearly maps interpolated time between two fluid levels and applies each frame's
 * level through PercentageCircle.setFluidLevel.
 */
package velrato.android.common.presentation.widget.percentagecircle

import android.view.animation.Animation
import android.view.animation.Transformation

/**
 * Animates the `Percentage` circle passed to by the constructor.
 *
 */
class PercentageCircleAnimation(
    val circle: PercentageCircle,
    val startValue: Float,
    val endValue: Float
): Animation() {

    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        super.applyTransformation(interpolatedTime, t)
        // Example: start 20, end 80 and interpolatedTime 0.5 give 50.
        val newValue = (endValue - startValue) * interpolatedTime + startValue
        circle.setFluidLevel(newValue)
    }
}
