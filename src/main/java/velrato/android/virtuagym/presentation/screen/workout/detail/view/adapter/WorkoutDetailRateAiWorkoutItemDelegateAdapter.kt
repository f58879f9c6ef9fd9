/*
 * Binds the rating row of a delegated RecyclerView list by attaching throttled click listeners to
 * the thumbs-up and thumbs-down emojis. A tap reaches the holder, which vibrates and reports the
 * choice to the adapter's Listener. It then animates both emojis out and fades in the feedback
 * icon. FeedbackRunnable and ViewAnimationRunnable serve as those animations' start and end
 * actions and work on this holder's views.
 */
package velrato.android.virtuagym.presentation.screen.workout.detail.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.setThrottledClickListener
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.common.presentation.hapticfeedback.HapticFeedbackManager
import velrato.virtuagym.client.android.databinding.ViewHolderWorkoutDetailRateAiWorkoutBinding

class WorkoutDetailRateAiWorkoutItemDelegateAdapter(val listener: Listener) : ViewTypeDelegateAdapter {

    interface Listener {
        fun onFeedbackSelected(positive: Boolean)
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val binding = ViewHolderWorkoutDetailRateAiWorkoutBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        // The cast throws ClassCastException if the list hands this adapter any other holder type.
        val viewHolder = holder as ViewHolder

        with(viewHolder.binding) {
            emojiThumbsDown.setThrottledClickListener {
                viewHolder.animateToFeedbackState(positive = false)
            }

            emojiThumbsUp.setThrottledClickListener {
                viewHolder.animateToFeedbackState(positive = true)
            }
        }
    }

    /**
     * It is an inner class so the tap handler can reach the adapter's listener.
     */
    inner class ViewHolder(val binding: ViewHolderWorkoutDetailRateAiWorkoutBinding) : RecyclerView.ViewHolder(binding.root) {

        fun animateToFeedbackState(positive: Boolean) {
            HapticFeedbackManager.vibrateForFeedback(binding.root.context)

            listener.onFeedbackSelected(positive)

            // Both emojis fade to alpha 0 with an overshoot. The unselected one shrinks to 0.5x
            // over 400 ms, while the chosen one grows to 1.5x over 800 ms, so it stays visible
            // twice as long.
            fun View.unselectedOptionAnimation() = animate().setInterpolator(OvershootInterpolator()).alpha(0f).scaleX(0.5f).scaleY(0.5f).withEndAction(ViewAnimationRunnable(this, 1)).setDuration(400)
            fun View.selectedOptionAnimation() = animate().setInterpolator(OvershootInterpolator()).alpha(0f).scaleX(1.5f).scaleY(1.5f).withEndAction(ViewAnimationRunnable(this, 0)).setDuration(800)

            if (positive) {
                binding.emojiThumbsUp.selectedOptionAnimation()
                binding.emojiThumbsDown.unselectedOptionAnimation()
            } else {
                binding.emojiThumbsDown.selectedOptionAnimation()
                binding.emojiThumbsUp.unselectedOptionAnimation()
            }

            // The icon fades in over 800 ms, matching the selected emoji, so the title change in
            // the end action happens when that emoji has finished.
            binding.feedbackIcon.animate().alpha(1f).withStartAction(FeedbackRunnable(this, 0)).withEndAction(FeedbackRunnable(this, 1)).setDuration(800)
        }
    }
}
