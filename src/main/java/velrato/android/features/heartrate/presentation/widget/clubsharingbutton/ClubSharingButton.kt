/*
 * A round share button view that restyles itself from one of four preset states and animates two
 * of them. Construction injects a Lifecycle through the heart-rate view component. updateState
 * clears earlier animations, then either hides the container or applies the state's stroke, tint
 * and icon. It then starts a staggered breathing pulse for CONNECTED or a spin for LOADING. The
 * injected lifecycle's coroutine scope times the pulse's delayed half, and setListener decides
 * whether the card responds to taps.
 */
package velrato.android.features.heartrate.presentation.widget.clubsharingbutton

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.DecelerateInterpolator
import android.view.animation.RotateAnimation
import android.widget.FrameLayout

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.coroutineScope

import velrato.android.common.extensions.dpToPxRounded
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.show
import velrato.android.common.injection.CommonInjector
import velrato.android.features.heartrate.R
import velrato.android.features.heartrate.databinding.WidgetClubSharingButtonBinding
import velrato.android.features.heartrate.injection.HeartRateViewComponent

import javax.inject.Inject

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ClubSharingButton : FrameLayout {

    /**
     * Filled by injectDependencies from init. It is read only when updateState animates CONNECTED,
     * and would throw if it were still unset.
     */
    @Inject lateinit var lifecycle: Lifecycle

    /**
     * Inflated on first access and attached to this view. It has no synchronization, so access is
     * expected from a single thread.
     */
    private val binding: WidgetClubSharingButtonBinding by lazy(LazyThreadSafetyMode.NONE) {
        WidgetClubSharingButtonBinding.inflate(LayoutInflater.from(context), this, true)
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    enum class ClubSharingButtonState(
        @DrawableRes val iconResId: Int,
        @ColorRes val buttonColorResId :Int,
        @ColorRes val iconColorResId: Int,
        val strokeWidth: Int
    ) {
        // INVISIBLE holds zeros because updateState hides the container without reading any of its
        // resource ids.
        INVISIBLE(0,0, 0,0),
        DISCONNECTED(R.drawable.ic_share_outlined_filled_32dp, R.color.blue_default, R.color.base_white, 1),
        CONNECTED(R.drawable.ic_share_fill_32dp, R.color.base_black_200, R.color.base_gray_300, 0),
        LOADING(R.drawable.ic_spinner_20dp, R.color.blue_default, R.color.base_white, 1),
    }

    init {
        injectDependencies()
    }

    fun injectDependencies() {
        (CommonInjector.factory.provideForView(HeartRateViewComponent::class, this) as HeartRateViewComponent).inject(this)
    }

    fun updateState(state: ClubSharingButtonState, withAnimation: Boolean) {
        // Every call first stops the icon spin and hides both circles with their animations. This
        // way, a state change away from CONNECTED or LOADING never leaves an earlier pulse or
        // rotation visible.
        binding.icon.animation = null
        binding.innerCircle.visibility = View.INVISIBLE
        binding.innerCircle.animation = null
        binding.outerCircle.visibility = View.INVISIBLE
        binding.outerCircle.animation = null

        if (state == ClubSharingButtonState.INVISIBLE) {
            binding.container.hide()
        } else {
            with(binding.card){
                // The enum stores the stroke width in dp, so 1 becomes one dp in pixels and 0
                // removes the outline.
                strokeWidth = state.strokeWidth.dpToPxRounded(this@ClubSharingButton.context)
                backgroundTintList = ColorStateList.valueOf(this@ClubSharingButton.resources.getColor(state.buttonColorResId))
            }

            with(binding.icon) {
                setImageDrawable(ContextCompat.getDrawable(this@ClubSharingButton.context, state.iconResId))
                imageTintList = ColorStateList.valueOf(this@ClubSharingButton.resources.getColor(state.iconColorResId))
            }

            when (state) {
                ClubSharingButtonState.CONNECTED -> {
                    if (withAnimation) {
                        // The inner circle fades from 0 to 1 in 1000 ms and then reverses, so one
                        // full in-and-out cycle takes 2000 ms and repeats forever.
                        val breatheInAnimation = AlphaAnimation(0f, 1f).apply {
                            duration = 1000L
                            repeatMode = Animation.REVERSE
                            repeatCount = Animation.INFINITE
                            interpolator = AccelerateDecelerateInterpolator()
                        }
                        // The outer circle waits 200 ms, then fades from 0.6 down to 0 in 800 ms
                        // and reverses. It therefore starts bright and dims while the inner circle
                        // brightens.
                        val breatheOutAnimation = AlphaAnimation(0.6f, 0f).apply {
                            duration = 800L
                            repeatMode = Animation.REVERSE
                            repeatCount = Animation.INFINITE
                            startOffset = 200
                            interpolator = DecelerateInterpolator()
                        }

                        binding.innerCircle.show()
                        binding.outerCircle.startAnimation(breatheOutAnimation)
                        binding.outerCircle.show()

                        // The inner pulse starts 400 ms after the outer one so the two rings
                        // breathe out of phase. Because it runs in the lifecycle's coroutine
                        // scope, the delayed start is cancelled if that lifecycle is destroyed
                        // first.
                        lifecycle.coroutineScope.launch {
                            delay(400L)
                            binding.innerCircle.startAnimation(breatheInAnimation)
                        }
                    }
                }

                ClubSharingButtonState.LOADING -> {
                    // The icon spins two full turns about its own centre every 4000 ms, which is
                    // 180 degrees per second, and restarts from 0 each time.
                    val rotation = RotateAnimation(
                        0f,
                        720f,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f
                    ).apply {
                        duration = 4000
                        repeatCount = Animation.INFINITE
                        repeatMode = Animation.RESTART
                    }
                    val animation = AnimationSet(false).apply {
                        addAnimation(rotation)
                    }

                    binding.icon.animation = animation
                }

                else -> {
                }
            }

            // The container is shown only after the card and icon are styled, so the old look
            // never appears for the new state.
            binding.container.show()
        }
    }

    /**
     * Passing null makes the card non-clickable. Otherwise, each tap on the card calls
     * listener.onClick.
     */
    fun setListener(listener: Listener?) {
        if (listener == null) {
            binding.card.isClickable = false
        } else {
            binding.card.isClickable = true
            binding.card.setOnClickListener {
                listener.onClick()
            }
        }
    }

    interface Listener {
        fun onClick()
    }
}
