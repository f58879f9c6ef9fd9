/*
 * Drives the reveal of a completion badge: an icon and a label that pop in with a scale-and-fade
 * animation, plus a separate finished text. playAnimation colours the icon and schedules the
 * entrance, and showWorkoutFinishedText reveals the extra text. playAnimationBack hides that text
 * and shrinks both views back, cancelling any entrance still pending. Both animations run on each
 * view's own animator, so whichever call comes last decides the final state.
 */
package velrato.android.ui.activity.presentation.widget.workoutcomplete

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.show
import velrato.android.common.extensions.viewBinding
import velrato.android.features.ui.activity.databinding.WidgetTrainingFinishedAnimationBinding
import velrato.android.ui.activity.injection.InjectorActivityUI
import velrato.android.ui.activity.presentation.screen.activity.player.model.audio.ActivityAudioPlayer
import javax.inject.Inject

class TrainingFinishedAnimationView : FrameLayout {

    @Inject lateinit var activityAudioPlayer: ActivityAudioPlayer
    @Inject lateinit var primaryColor: PrimaryColor
    @Inject lateinit var accentColor: AccentColor

    private val binding: WidgetTrainingFinishedAnimationBinding by viewBinding(WidgetTrainingFinishedAnimationBinding::inflate)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        InjectorActivityUI.getComponent(this).inject(this)
    }

    fun showWorkoutFinishedText() {
        binding.workoutFinished.show()
    }

    /**
     * With showGo the label turns white and the icon takes the accent colour. Otherwise the icon
     * takes the primary colour and the label keeps whatever colour it already had.
     */
    fun playAnimation(showGo: Boolean) {
        if (showGo) {
            binding.labelText.setTextColor(Color.WHITE)
            binding.iconImage.tintWithPrimaryColor = false
            binding.iconImage.setColorFilter(accentColor.resolveColor(), PorterDuff.Mode.SRC_ATOP)
        } else {
            binding.iconImage.tintWithPrimaryColor = true
            binding.iconImage.setColorFilter(primaryColor.resolveColor(), PorterDuff.Mode.SRC_ATOP)
        }
        // Resetting scale and alpha to zero first makes every call replay the entrance from
        // nothing, even if an earlier call left the views fully shown.
        binding.iconImage.scaleX = 0f
        binding.iconImage.scaleY = 0f
        binding.iconImage.alpha = 0f

        binding.labelText.scaleX = 0f
        binding.labelText.scaleY = 0f
        binding.labelText.alpha = 0f

        // Worked timing: both views stay invisible for 1000 ms, then grow to full size over 300
        // ms, so the entrance ends 1300 ms after the call.
        val startDelay: Long = 1000
        val scaleDuration: Long = 300

        // A tension of 3 overshoots past full size more than the label's tension of 2, so the icon
        // bounces harder.
        binding.iconImage.animate()
                .scaleX(1f)
                .scaleY(1f)
                .alpha(1f)
                .setInterpolator(OvershootInterpolator(3f))
                .setStartDelay(startDelay)
                .setDuration(scaleDuration)
                .start()

        binding.labelText.animate()
                .scaleX(1f)
                .scaleY(1f)
                .alpha(1f)
                .setInterpolator(OvershootInterpolator(2f))
                .setStartDelay(startDelay)
                .setDuration(scaleDuration)
                .start()
    }

    /**
     * Undoes [playAnimation] and [showWorkoutFinishedText]: icon and label shrink and fade back to
     * nothing, over 300 ms when [animated], at once otherwise.
     */
    fun playAnimationBack(animated: Boolean) {
        binding.workoutFinished.hide()
        for (view in listOf(binding.iconImage, binding.labelText)) {
            // Cancelling first stops an entrance that is still inside its 1000 ms delay from
            // starting later and undoing this.
            view.animate().cancel()
            if (animated) {
                // The zero start delay is set explicitly because the animator would otherwise keep
                // the 1000 ms delay left by playAnimation.
                view.animate().scaleX(0f).scaleY(0f).alpha(0f).setStartDelay(0).setDuration(300).start()
            } else {
                view.scaleX = 0f
                view.scaleY = 0f
                view.alpha = 0f
            }
        }
    }
}
