/*
 * Shows a short confirmation message that slides up from the parent's bottom edge, stays above the
 * bottom margin and navigation bar, then slides away. show() cancels any pending timer, posts
 * animateIn so it runs after the parent has been measured, and schedules animateOut after four
 * seconds. animateOut tells the listener the message was dismissed and hides it through reset.
 * Touch handling shares the subscriptions, restingY and drag offsets with these calls.
 */
package velrato.android.common.presentation.widget.confirmation.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import velrato.android.common.extensions.RxJavaExtensionsUtils
import velrato.android.common.extensions.UIExtensionsUtils
import velrato.android.features.common.R
import velrato.android.features.common.databinding.WidgetConfirmationBinding
import rx.subscriptions.CompositeSubscription

class ConfirmationView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {

    companion object

    /**
     * Inflates into this view on first access. init reads it right away, so the layout is attached
     * during construction.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        WidgetConfirmationBinding.inflate(LayoutInflater.from(context), this, true)
    }

    /**
     * Holds the pending auto-dismiss timers. Clearing it cancels any scheduled animateOut.
     */
    private val subscriptions = CompositeSubscription()

    private var touchStartRawY = 0f
    private var touchOffsetY = 0f
    private var restingY = 0f
    /**
     * Null means the default dimension resource is used.
     */
    private var bottomMarginPx: Float? = null
    private var listener: Listener? = null

    init {
        binding.messageText.setOnTouchListener { view, event -> onDragTouch(view, event) }
        reset()
    }

    private fun getConfirmationPositionY(): Float {
        val bottomMargin = bottomMarginPx ?: context.resources.getDimension(R.dimen.confirmation_margin_bottom)
        val navigationBarHeight = UIExtensionsUtils.getNavigationBarHeight(context)
        // Fall back to a default height while the message is not measured yet
        val messageHeight = if (binding.messageText.measuredHeight == 0) {
            150f
        } else {
            binding.messageText.measuredHeight.toFloat()
        }
        // The top y that sets the message's bottom at the margin plus navigation bar height above
        // the parent's bottom. For example, parent 2000, margin 40, bar 100 and message 150 give
        // 1710.
        return getParentHeight() - bottomMargin - navigationBarHeight - messageHeight
    }

    private fun getParentHeight(): Float {
        // The cast assumes the view is attached to a parent. animateOut checks this before calling
        // it.
        return (parent as View).measuredHeight.toFloat()
    }

    private fun animateIn() {
        binding.messageText.isClickable = true
        binding.messageText.alpha = 0f
        binding.messageText.isVisible = true
        // The message starts at the parent's bottom edge, so the animation slides it up into view.
        binding.messageText.y = getParentHeight()
        // The drag release check compares against this stored value.
        restingY = getConfirmationPositionY()
        binding.messageText.animate()
            .alpha(1f)
            .y(restingY)
            .setDuration(200)
    }

    fun animateOut() {
        if (parent == null) {
            return
        }
        binding.messageText.animate()
            .y(getParentHeight())
            .withEndAction{
                // The listener is notified before reset hides the message.
                listener?.onConfirmationDismissed()
                reset()
            }
            .setDuration(200)
    }

    fun reset() {
        binding.messageText.alpha = 0f
        binding.messageText.isVisible = false
        binding.messageText.isClickable = false
    }

    fun show() {
        // Drops any earlier timer, so calling show again restarts the four-second countdown.
        subscriptions.clear()
        post {
            animateIn()
        }
        subscriptions.add(
            RxJavaExtensionsUtils.executeAfterDelay(4000) { animateOut() }
        )
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    fun setTitle(description: String) {
        binding.messageText.text = description
    }

    fun setBottomMarginFromPixels(heightInPixels: Int) {
        bottomMarginPx = heightInPixels.toFloat()
    }

    fun setBottomMargin(dimenResId: Int) {
        bottomMarginPx = context.resources.getDimension(dimenResId)
    }

    private fun onDragTouch(view: View, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                view.clearAnimation()
                subscriptions.clear()
                // This offset keeps the grabbed point under the finger while dragging.
                touchOffsetY = view.y - event.rawY
                touchStartRawY = event.rawY
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Dragged far enough up: snap back and restart the expiration, otherwise dismiss
                if (view.y + touchOffsetY < restingY - binding.messageText.measuredHeight) {
                    binding.messageText.clearAnimation()
                    binding.messageText.animate().y(getConfirmationPositionY()).duration = 500
                    // This shorter timer replaces the one cancelled on touch-down.
                    subscriptions.add(RxJavaExtensionsUtils.executeAfterDelay(2000) { animateOut() })
                } else {
                    animateOut()
                }
            }
            MotionEvent.ACTION_MOVE -> {
                // Dragging above the resting position is damped
                view.y = if (event.rawY + touchOffsetY > getConfirmationPositionY()) {
                    event.rawY + touchOffsetY
                } else {
                    (touchStartRawY - event.rawY) * 0.75f + event.rawY + touchOffsetY
                }
            }
        }

        // Always consumes the event, so this view keeps getting the move and up events of the
        // gesture.
        return true
    }

    /**
     * The host implements this to learn when the message has finished sliding out.
     */
    interface Listener {
        fun onConfirmationDismissed()
    }
}
