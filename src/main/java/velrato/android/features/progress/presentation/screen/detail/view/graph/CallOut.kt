/*
 * Shows a floating box with a primary value, a secondary value and two action icons, placed beside
 * a touched chart point. The box's measured width and height are stored after each layout pass and
 * are used by updatePosition, which moves the view and picks a background drawable whose pointer
 * side matches where the box was placed. Icon taps go through CallOutClickListener to whatever
 * Listener is set. Until the first layout pass the stored size is zero, so a position computed
 * before then ignores the box's size.
 */
package velrato.android.features.progress.presentation.screen.detail.view.graph

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat

import velrato.androd.features.progress.R
import velrato.androd.features.progress.databinding.CalloutBinding

import kotlin.LazyThreadSafetyMode.NONE

/**
 * This class implements a custom view for displaying a callout on top of a chart.
 */
class CallOut(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs) {

    /**
     * Receives taps on the two action icons; set it through the listener property.
     */
    interface Listener {
        fun onPrimaryClick()
        fun onSecondaryClick()
    }

    /**
     * Inflated and attached to this layout on first access, which the init block triggers; NONE
     * skips locking, so only touch this from the UI thread.
     */
    val binding: CalloutBinding by lazy(NONE) {
        val binding = CalloutBinding.inflate(LayoutInflater.from(context), this, false)
        addView(binding.root)
        binding
    }

    /**
     * Both stay 0 until the first global layout, then follow every later layout pass.
     */
    private var calloutWidth = 0F
    private var calloutHeight = 0F
    private var touchX = 0F
    private var touchY = 0F

    init {
        viewTreeObserver.addOnGlobalLayoutListener {
            calloutWidth = width.toFloat()
            calloutHeight = height.toFloat()
        }

        // Index 0 is routed to onSecondaryClick and any other index to onPrimaryClick.
        binding.secondaryActionIcon.setOnClickListener(CallOutClickListener(this, 0))
        binding.primaryActionIcon.setOnClickListener(CallOutClickListener(this, 1))

        val color = ContextCompat.getColor(context, R.color.bg_white)
        binding.primaryActionIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN)
        binding.secondaryActionIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN)
    }

    // Our y axis is weird, so y,x coordinates don't map to how you'd expect.
    fun updatePosition(touchY: Float, touchX: Float) {
        // touchY is used as the horizontal position and touchX as the vertical one.
        this.touchY = touchY
        this.touchX = touchX

        // With the box 200 px wide and spacing_medium at 16 px, the threshold is 116: a touch at
        // 50 puts the box's left edge at 50, a touch at 500 (not near the right edge) centres it
        // at 400.
        val horizontalOffset = calloutWidth / 2
        val calloutThreshold = horizontalOffset + resources.getDimensionPixelSize(R.dimen.spacing_medium)

        val belowTopEdge = touchY < calloutThreshold
        val overRightEdge = isOverRightEdge(touchY)

        // Near the left edge the box starts at the touch, near the right edge it ends at the
        // touch, and otherwise it is centred on it.
        val x = when {
            belowTopEdge -> touchY
            overRightEdge -> touchY - calloutWidth
            else -> touchY - horizontalOffset
        }

        val edgeOffset = resources.getDimensionPixelSize(R.dimen.spacing_medium).toFloat()
        val leftBoundary = edgeOffset
        val rightBoundary = edgeOffset + calloutHeight

        // When the touch is closer to the top than the box height plus spacing, the box goes below
        // the touch; otherwise it sits fully above it with that spacing in between.
        val y = when {
            touchX < rightBoundary -> leftBoundary + touchX
            else -> touchX - rightBoundary
        }

        // These repeat the horizontal tests above so the drawable always matches the chosen
        // placement.
        val aboveTopEdge = touchY < calloutWidth / 2 + resources.getDimensionPixelSize(R.dimen.spacing_medium)
        val belowRightEdge = isOverRightEdge(touchY)

        val rightThreshold = resources.getDimensionPixelSize(R.dimen.spacing_medium).toFloat()
        val topThreshold = calloutHeight + rightThreshold
        val leftRightThreshold = touchX < topThreshold

        // A box next to the left edge uses a right-side pointer, one next to the right edge uses a
        // left-side pointer, and "top" is chosen when the box sits below the touch.
        val drawableResId = when {
            aboveTopEdge -> if (leftRightThreshold) R.drawable.callout_right_top else R.drawable.callout_right_bottom
            belowRightEdge -> if (leftRightThreshold) R.drawable.callout_left_top else R.drawable.callout_left_bottom
            else -> if (leftRightThreshold) R.drawable.callout_center_top else R.drawable.callout_center_bottom
        }

        this.x = x
        this.y = y

        binding.calloutLayout.setBackgroundResource(drawableResId)
    }

    private fun isOverRightEdge(touchY: Float): Boolean {
        // Measured against the full display width, not the parent's width.
        val rightEdge = context.resources.displayMetrics.widthPixels - calloutWidth / 2
        val rightBoundaryOffset = resources.getDimensionPixelSize(R.dimen.progress_tracker_callout_right_boundary_offset)
        return touchY > rightEdge - rightBoundaryOffset
    }

    /**
     * When null, icon taps do nothing.
     */
    var listener: Listener? = null

    fun setPrimaryValue(value: String?) {
        binding.primaryValue.text = value
    }

    fun setSecondaryValue(value: String?) {
        binding.secondaryValue.text = value
    }
}
