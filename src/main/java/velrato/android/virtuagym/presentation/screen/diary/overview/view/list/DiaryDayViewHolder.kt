/*
 * Base holder for diary day rows, giving adapters two helpers to call while binding. One sets the
 * card's left margin from a dimension resource chosen by isFullGrid. The other plays a one-time
 * slide-in for items flagged as newly added and clears that flag when the animation ends, so later
 * binds of the same item do not replay it.
 */
package velrato.android.virtuagym.presentation.screen.diary.overview.view.list

import android.content.Context
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.TranslateAnimation
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryDayItem
import velrato.virtuagym.client.android.R

open class DiaryDayViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    fun setCardLeftMargin(view: CardView, isFullGrid: Boolean) {
        val leftMargin = if (isFullGrid) R.dimen.recycler_view_horizontal_margin_full else R.dimen.recycler_view_horizontal_margin_single

        // getDimension returns pixels as a float, and toInt drops the fraction.
        val margin = (itemView.resources.getDimension(leftMargin)).toInt()
        // The cast needs the card's params to be RecyclerView.LayoutParams; any other type throws
        // ClassCastException.
        val layoutParams = view.layoutParams as RecyclerView.LayoutParams
        layoutParams.leftMargin = margin
        view.layoutParams = layoutParams
    }

    fun showDisplayAnimation(item: DiaryDayItem) {
        // Items that are not newly added get no animation.
        if (!item.isNewlyAdded()) {
            return
        }

        val metrics = DisplayMetrics()
        val windowManager = itemView.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // The screen width in pixels is the start X offset, so the row begins fully off-screen.
        windowManager.defaultDisplay.getMetrics(metrics)

        // Slides the item in from the right edge of the screen.
        val animation =
            TranslateAnimation(
                metrics.widthPixels.toFloat(),
                0f,
                0f,
                0f,
            )

        // The row starts moving 750 ms after startAnimation and arrives 200 ms later, decelerating
        // strongly.
        animation.interpolator = DecelerateInterpolator(3f)
        animation.startOffset = 750
        animation.duration = 200

        animation.setAnimationListener(
            object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}

                override fun onAnimationEnd(animation: Animation) {
                    // Clearing the flag here means only an animation that reaches its end stops
                    // later replays.
                    item.clearNewlyAdded()
                }

                override fun onAnimationRepeat(animation: Animation) {}
            },
        )

        itemView.startAnimation(animation)
    }

    companion object
}
