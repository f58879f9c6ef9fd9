/*
 * Scales a list row's view down while it is being dragged and back to full size when the drag
 * ends, animating both axes together.
 */
package velrato.android.ui.activity.presentation.widget.activity.listitem.linked

import android.animation.ValueAnimator
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.presentation.widget.recyclerview.moveable.MovableViewHolder

open class CanMoveActivityItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), MovableViewHolder {

    override fun onMoveStarted() {
        animateScale(MOVE_STARTED_SCALE)
    }

    override fun onMoveEnded() {
        animateScale(MOVE_ENDED_SCALE)
    }

    /**
     * Animates from the current vertical scale, so a call made mid-animation continues from
     * wherever the row is; horizontal scale is set to the same value on every frame over 200 ms.
     */
    fun animateScale(newScale: Float) {
        val animation = ValueAnimator.ofFloat(itemView.scaleY, newScale)
        animation.duration = 200
        animation.interpolator = AccelerateDecelerateInterpolator()
        animation.addUpdateListener { valueAnimator ->
            val value = valueAnimator.animatedValue as Float
            itemView.scaleX = value
            itemView.scaleY = value
        }
        animation.start()
    }

    companion object {
        private const val DEFAULT_VALUE = 0f
        private const val MOVE_STARTED_SCALE = 0.95f
        /**
         * Evaluates to 1f, the row's full size.
         */
        private const val MOVE_ENDED_SCALE = DEFAULT_VALUE + 1
    }
}
