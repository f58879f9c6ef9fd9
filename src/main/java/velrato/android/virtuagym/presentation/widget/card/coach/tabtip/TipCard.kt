/*
 * Shows a dismissible tip card tinted with the branding primary colour, hidden until a caller
 * fills it in. showCard sets the text and the dismiss listener, makes the view visible and clears
 * any leftover fade. hideCard, which the close button runs, notifies that listener, fades the
 * container out and then hides the view. setSpacerWeights places the card horizontally by
 * splitting the spare width between two spacers. showCard must run before hideCard, because the
 * listener is only set there.
 */
package velrato.android.virtuagym.presentation.widget.card.coach.tabtip

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.compose.runtime.internal.StabilityInferred
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.extensions.hide
import velrato.android.virtuagym.data.injection.Injector
import velrato.virtuagym.client.android.databinding.WidgetTipCardBinding
import javax.inject.Inject
import kotlin.LazyThreadSafetyMode

@StabilityInferred(parameters = 0)
public class TipCard(
    context: Context,
    attrs: AttributeSet?
) : RelativeLayout(
    context,
    attrs
) {

    @Inject
    public lateinit var primaryColor: PrimaryColor

    private lateinit var listener: Listener

    /**
     * Inflates into this view and attaches to it on first access, which happens in init.
     */
    private val binding: WidgetTipCardBinding by lazy(LazyThreadSafetyMode.NONE) {
        WidgetTipCardBinding.inflate(LayoutInflater.from(context), this, true)
    }

    init {
        // Injection must come first, because reading the lateinit primaryColor below would
        // otherwise throw.
        Injector.getViewComponent(this).inject(this)

        binding.cardBackground.backgroundTintList = ColorStateList.valueOf(primaryColor.resolveColor())

        binding.closeButton.setOnClickListener {
            hideCard()
        }

        // The card starts hidden, and only showCard makes it visible.
        visibility = GONE
    }

    fun hideCard() {
        listener.onDismiss()
        val fadeOutAnimation = AlphaAnimation(1f, 0f)
        fadeOutAnimation.duration = 160
        // fillAfter keeps the container transparent after the fade, until a later showCard
        // clears the animation.
        fadeOutAnimation.fillAfter = true
        fadeOutAnimation.setAnimationListener(
            object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {
                }
                override fun onAnimationEnd(animation: Animation?) {
                    visibility = GONE
                }
                override fun onAnimationRepeat(animation: Animation?) {
                }
            }
        )
        binding.cardContainer.startAnimation(fadeOutAnimation)
        // Disabling the button stops a second tap from calling onDismiss again and restarting the
        // fade while it runs.
        binding.closeButton.isClickable = false
    }

    fun showPointer() {
        binding.pointerIcon.hide()
    }

    fun showCard(title: String, explanation: String, listener: Listener) {
        binding.cardContainer.clearAnimation()
        binding.closeButton.isClickable = true
        visibility = VISIBLE
        binding.cardTitle.text = title
        binding.cardExplanation.text = explanation
        this.listener = listener
    }

    fun setSpacerWeights(spacerWeightStart: Int, spacerWeightEnd: Int) {
        // The end spacer gets the gap between the two values and the start spacer gets one less
        // than the start value; for example, start 2 and end 5 give weights 1 and 3.
        val spacerEnd = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, (spacerWeightEnd - spacerWeightStart).toFloat())
        binding.spacerEnd.layoutParams = spacerEnd
        val spacerStart = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, (spacerWeightStart - 1).toFloat())
        binding.spacerStart.layoutParams = spacerStart
    }

    public companion object

    public interface Listener {
        public fun onDismiss()
    }
}
