/*
 * Reveals the feedback icon and then animates the row's title change for a rating-row holder. It
 * is passed as both the start action and the end action of the icon's fade-in, with the state
 * telling which. At the end it installs a one-off LayoutTransition on the root layout. It then
 * swaps the title text and adds top padding, and the transition's listener removes itself once it
 * finishes.
 */
package velrato.android.virtuagym.presentation.screen.workout.detail.view.adapter

import android.animation.LayoutTransition
import android.view.View
import android.view.ViewGroup
import velrato.android.common.extensions.show
import velrato.android.virtuagym.presentation.screen.workout.detail.view.adapter.WorkoutDetailRateAiWorkoutItemDelegateAdapter.ViewHolder
import velrato.virtuagym.client.android.R

class FeedbackRunnable(private val holder: ViewHolder, private val state: Int) : Runnable {

    override fun run() {
        // 0 runs when the feedback icon animation starts, any other value when it ends
        when (state) {
            0 -> {
                holder.binding.feedbackIcon.show()
            }
            else -> {
                val transition = LayoutTransition().apply {
                    addTransitionListener(object : LayoutTransition.TransitionListener {
                        override fun startTransition(transition: LayoutTransition?, container: ViewGroup?, view: View?, transitionType: Int) {
                            // Nothing
                        }

                        override fun endTransition(transition: LayoutTransition?, container: ViewGroup?, view: View?, transitionType: Int) {
                            // Detaching the transition here means later layout changes of this
                            // root, such as a rebind, are not animated.
                            holder.binding.rootLayout.layoutTransition = null
                        }
                    })
                }

                // The transition must be in place before the text and padding change below, or
                // that resize would happen without animation.
                holder.binding.rootLayout.apply {
                    layoutTransition = transition
                    // LayoutTransition leaves CHANGING off by default, and without it the title's
                    // height change would not animate.
                    layoutTransition.enableTransitionType(LayoutTransition.CHANGING)
                }

                holder.binding.titleText.apply {
                    text = holder.itemView.resources.getText(R.string.rate_ai_workout_feedback_positive)
                    setPadding(
                        0,
                        holder.itemView.resources.getDimensionPixelSize(R.dimen.activity_horizontal_margin),
                        0,
                        0
                    )
                }
            }
        }
    }
}
