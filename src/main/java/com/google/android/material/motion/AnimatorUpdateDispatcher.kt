/*
 * Applies each ValueAnimator frame to one of several views or screens, using a fixed integer kind
 * to choose which target type and property to drive. Each branch casts target and the animated
 * value to the types that branch expects. A caller must therefore pair kind with a matching target
 * and an animator that produces Float or Int values. Layout-affecting branches request a new
 * layout, and drawing-only branches invalidate or set properties that redraw on their own.
 */
package com.google.android.material.motion

import android.animation.ValueAnimator
import android.graphics.Color
import android.graphics.PorterDuff
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.drawable.DrawableCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.animation.AnimationUtils
import com.google.android.material.internal.ClippableRoundedCornerLayout
import velrato.android.common.presentation.widget.circularprogressbar.CircularProgressBar
import velrato.android.features.habits.presentation.bottomsheet.HabitCompletedBottomSheetPageFragment
import velrato.android.features.progress.presentation.bodycomposition.view.BodyCompositionFragment
import velrato.android.features.progress.presentation.widget.bodycomposition.BodyCompositionPieChart
import velrato.android.ui.activity.presentation.screen.activity.history.view.graph.ActivityHistoryGraphItemViewHolder
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.CanMoveActivityItemViewHolder
import velrato.android.virtuagym.presentation.screen.activity.player.view.ActivityPlayerPageFragment
import velrato.android.virtuagym.presentation.screen.club.finder.view.footer.ClubFinderFooterContainer
import velrato.android.virtuagym.presentation.screen.club.finder.view.list.ClubFinderListCoordinatorLayout
import velrato.android.virtuagym.presentation.screen.coach.client.select.view.SelectCoachClientActivity
import velrato.android.virtuagym.presentation.widget.card.bodycomposition.view.BodyCompositionCard
import velrato.android.virtuagym.presentation.widget.card.coachfinder.products.view.CoachProductsCard
import velrato.android.virtuagym.presentation.widget.card.history.view.HistoryCardItemView
import velrato.android.virtuagym.presentation.widget.navigationfab.BrandAwareNavigationFab

/**
 * Animator update listener shared by several views and screens; [kind] selects how an update is applied to [target].
 */
class AnimatorUpdateDispatcher(val target: Any, val kind: Int) : ValueAnimator.AnimatorUpdateListener {

    /**
     * A kind that does not match the target's class, or an animated value of the wrong numeric
     * type, throws ClassCastException on the frame.
     */
    override fun onAnimationUpdate(animator: ValueAnimator) {
        when (kind) {
            // Keeps the clip at the view's current edges and animates only the last argument, the
            // corner radius.
            0 -> {
                (target as ClippableRoundedCornerLayout).updateClipBoundsAndCornerRadius(
                    target.left.toFloat(),
                    target.top.toFloat(),
                    target.right.toFloat(),
                    target.bottom.toFloat(),
                    animator.animatedValue as Float
                )
            }
            // The drawer scrim fades from the scrim colour's own alpha down to zero as the animated
            // fraction goes from 0 to 1.
            1 -> {
                // At fraction 0.5 the alpha is halfway between the scrim alpha and zero; only
                // the alpha byte of the fixed scrim color is replaced.
                val scrimAlpha: Int = AnimationUtils.lerp(
                    Color.alpha(-1728053248),
                    0,
                    animator.animatedFraction
                )
                (target as DrawerLayout).setScrimColor(
                    ColorUtils.setAlphaComponent(
                        -1728053248,
                        scrimAlpha
                    )
                )
            }
            // A NaN sweep angle is turned into 0 so the progress arc never draws with NaN.
            2 -> {
                val value = animator.animatedValue as Float
                (target as CircularProgressBar).sweepAngle = if (value.isNaN()) 0f else value
                // The target is invalidated here so the new sweep angle is redrawn on this frame.
                target.invalidate()
            }
            // Rebuilds the streak text on every frame from the animator's current integer, so an
            // Int evaluator makes the number count up.
            3 -> {
                (target as HabitCompletedBottomSheetPageFragment).binding.streakText.text = "\uD83D\uDD25 ${animator.animatedValue as Int}"
            }
            4 -> {
                (target as BodyCompositionFragment).binding.fadingView.alpha = animator.animatedValue as Float
            }
            5 -> {
                (target as BodyCompositionPieChart).alpha = animator.animatedValue as Float
            }
            // A changed height takes effect only after a layout pass, so requestLayout follows the
            // change.
            6 -> {
                val layoutParams = (target as ActivityHistoryGraphItemViewHolder).binding.graphBar.layoutParams
                layoutParams.height = animator.animatedValue as Int
                target.binding.graphBar.requestLayout()
            }
            // The same value goes to both axes, so the item scales evenly around its pivot.
            7 -> {
                val scale = animator.animatedValue as Float
                (target as CanMoveActivityItemViewHolder).itemView.scaleY = scale
                target.itemView.scaleX = scale
            }
            8 -> {
                (target as ActivityPlayerPageFragment).setVideoScale(animator.animatedValue as Float)
            }
            // Moves only the view's top edge; the next layout pass can reset it.
            9 -> {
                (target as ClubFinderFooterContainer).top = animator.animatedValue as Int
            }
            10 -> {
                (target as ClubFinderListCoordinatorLayout).top = animator.animatedValue as Int
            }
            // The margin is applied by assigning the params back, which also requests a layout.
            11 -> {
                val height = animator.animatedValue as Int
                with((target as SelectCoachClientActivity).binding.slidingView.layoutParams as ConstraintLayout.LayoutParams) {
                    topMargin = height
                    target.binding.slidingView.layoutParams = this
                }
            }
            12 -> {
                val value = animator.animatedValue as Float
                (target as BodyCompositionCard).binding.fadingContent.alpha = value
            }
            // The height is set on the params in place, so requestLayout is needed for it to take
            // effect.
            13 -> {
                val value = animator.animatedValue as Int
                (target as CoachProductsCard).binding.productsHolder.layoutParams.height = value
                target.binding.productsHolder.requestLayout()
            }
            // Passes the whole animator, so HistoryCardItemView decides which value it reads.
            14 -> {
                HistoryCardItemView.updateHeight(target as HistoryCardItemView, animator)
            }
            else -> {
                (target as BrandAwareNavigationFab).runCatching {
                    // Every kind not listed above lands here, negative ones included. The cast of
                    // target happens before runCatching and is not caught, but a failure while
                    // wrapping or tinting is dropped.
                    val wrappedDrawable =
                        DrawableCompat.wrap(background)
                    // The animated Int is used as a color, so an ArgbEvaluator-style animator
                    // fades the FAB background between colors.
                    DrawableCompat.setTint(
                        wrappedDrawable,
                        animator.animatedValue as Int
                    )
                    // SRC_OVER draws the tint over the background instead of replacing it.
                    DrawableCompat.setTintMode(
                        wrappedDrawable,
                        PorterDuff.Mode.SRC_OVER
                    )
                }
            }
        }
    }

}
