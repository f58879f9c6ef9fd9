/*
 * A horizontal option picker. setOptions fills a row of option text views, and a thumb view
 * (binding.slider) can be dragged along that row through a ViewDragHelper or moved by tapping an
 * option. On release, the drag callback picks an option from the release speed and position.
 * selectOption then restyles the options and animates the thumb to that option's x, and
 * computeScroll advances the animation frame by frame. Every touch is intercepted here and fed to
 * the helper, while onTouchEvent also detects taps that start and end on the same option.
 */
package velrato.android.common.presentation.widget.slider

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.customview.widget.ViewDragHelper
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.extensions.UIExtensionsUtils
import velrato.android.common.injection.CommonInjector
import velrato.android.features.common.R
import velrato.android.features.common.databinding.WidgetSliderBinding
import javax.inject.Inject
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import slider.SliderLayoutChangeListener

@StabilityInferred(parameters = 0)
class SliderView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    /**
     * The dragHelper initializer reads binding.sliderContainer, so the layout is inflated while
     * the properties are being built, before init runs.
     */
    private val binding: WidgetSliderBinding by lazy(LazyThreadSafetyMode.NONE) {
        WidgetSliderBinding.inflate(LayoutInflater.from(context), this, true)
    }

    /**
     * Kept in the same order as the options container, so a list index is the index reported to
     * the listener.
     */
    private val optionViews = mutableListOf<TextView>()
    /**
     * Cached x of the last option, which is the furthest the thumb may move. It is reset to null
     * by setOptions so it is recomputed for a new option list.
     */
    private var maxScrollX: Int? = null
    /**
     * Set only in selectOption, to the negation of settleCapturedViewAt's result.
     */
    internal var isSettlePending = false

    private var listener: Listener? = null
    @Inject
    lateinit var primaryColor: PrimaryColor
    internal val dragHelper = ViewDragHelper.create(binding.sliderContainer, object : ViewDragHelper.Callback() {
        private var downTimeMillis: Long = 0
        private var downX: Float = 0f

        // Records the start time and x of every capture attempt for the release velocity, but only
        // the thumb is capturable.
        override fun tryCaptureView(child: View, pointerId: Int): Boolean {
            downTimeMillis = System.currentTimeMillis()
            downX = child.x
            return child === binding.slider
        }

        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int {
            maxScrollX = if (maxScrollX == null) optionViews.last().x.toInt() else maxScrollX
            // Keeps the thumb between 0 and the last option's x. With the last option at x 600, a
            // requested left of 650 gives 600 and one of -20 gives 0.
            return max(0, min(left, maxScrollX!!))
        }

        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            var index = -1
            // Average speed in pixels per millisecond over the whole drag. For example, 120 px in
            // 100 ms gives 1.2, which counts as fast.
            val velocity = (releasedChild.x - downX) / (System.currentTimeMillis() - downTimeMillis)

            // A fast drag snaps to the next option in the drag direction, a slow one to the option under the thumb's center
            if (abs(velocity) > 0.6f) {
                if (velocity < 0.0f) {
                    val reverseListIterator = optionViews.listIterator(optionViews.size)
                    while (reverseListIterator.hasPrevious()) {
                        val option = reverseListIterator.previous()
                        if (option.x <= releasedChild.x) {
                            // After previous(), nextIndex() is the index of the option just
                            // returned. With options at x 0, 200 and 400 and the thumb at 250
                            // moving left, this picks 1.
                            index = reverseListIterator.nextIndex()
                            break
                        }
                    }
                } else {
                    for (option in optionViews) {
                        // First option at or right of the thumb: the same thumb at 250 moving
                        // right picks 2.
                        if (option.x >= releasedChild.x) {
                            index = optionViews.indexOf(option)
                            break
                        }
                    }
                }
            } else {
                val left = releasedChild.x
                // With the thumb at x 150 and 200 px wide, the center is 250, so the option at x
                // 200 (index 1) is chosen.
                val centerX = left + releasedChild.width / 2f
                val reverseListIterator = optionViews.listIterator(optionViews.size)
                while (reverseListIterator.hasPrevious()) {
                    val option = reverseListIterator.previous()
                    if (option.x <= centerX) {
                        index = reverseListIterator.nextIndex()
                        break
                    }
                }
            }

            selectOption(index)
            listener?.onOptionSelected(index)
        }

        // IDLE is also reached when a settle animation ends, so onDragEnded can come after the
        // thumb has stopped moving.
        override fun onViewDragStateChanged(state: Int) {
            if (state == ViewDragHelper.STATE_IDLE) {
                listener?.onDragEnded()
            } else if (state == ViewDragHelper.STATE_DRAGGING) {
                listener?.onDragStarted()
            }
        }
    })
    private var downEvent: MotionEvent? = null

    companion object {
        /**
         * Compares raw screen coordinates with the view's on-screen bounds, edges included; a null
         * view gives false.
         */
        private fun isPointInView(
            rawX: Float,
            rawY: Float,
            view: View?
        ): Boolean {
            var isInside = false
            if (view != null) {
                val loc = IntArray(2)
                view.getLocationOnScreen(loc)
                val viewX = loc[0]
                val viewY = loc[1]
                if (rawX >= viewX && rawX <= viewX + view.width && rawY >= viewY && rawY <= viewY + view.height) {
                    isInside = true
                }
            }
            return isInside
        }
    }

    init {
        binding.slider.addOnLayoutChangeListener(SliderLayoutChangeListener(this))
        CommonInjector.viewComponent(this).inject(this)
    }

    /**
     * The color is set after the text appearance so it overrides the color the style applies.
     */
    private fun setOptionAsSelected(textView: TextView) {
        textView.setTextAppearance(context, R.style.SemiBold_Submenu)
        textView.setTextColor(primaryColor.resolveColor())
    }

    private fun setOptionAsUnselected(textView: TextView) {
        textView.setTextAppearance(context, R.style.Medium_Submenu)
        textView.setTextColor(ContextCompat.getColor(context, R.color.grays_middle))
    }

    /**
     * Each frame advances the helper's settle animation and schedules another frame until it
     * reports completion. Without this, smoothSlideViewTo and settleCapturedViewAt would not move
     * the thumb.
     */
    override fun computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this)
        }
    }

    fun setOptions(selectedIndex: Int, optionResIds: List<Int>) {
        // Styling below compares against selectedIndex as given, while the thumb is positioned for
        // clampedIndex.
        val clampedIndex = max(0, min(selectedIndex, optionResIds.size))
        binding.sliderContainer.weightSum = optionResIds.size.toFloat()
        binding.sliderContainer.requestLayout()

        optionViews.clear()
        // Cleared with the list so the clamp is recomputed from the new last option.
        maxScrollX = null

        binding.optionsContainer.removeAllViews()
        optionResIds.forEachIndexed { index, optionResId ->
            UIExtensionsUtils.inflateLayout(binding.optionsContainer, R.layout.horizontal_slider_option_item).also { optionTextView ->
                (optionTextView as TextView).text = resources.getString(optionResId)

                if (index == selectedIndex) {
                    setOptionAsSelected(optionTextView)
                } else {
                    setOptionAsUnselected(optionTextView)
                }

                // The thumb can only be moved once the option has its position
                if (index == clampedIndex) {
                    optionTextView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                        override fun onLayoutChange(
                            view: View?,
                            left: Int,
                            top: Int,
                            right: Int,
                            bottom: Int,
                            oldLeft: Int,
                            oldTop: Int,
                            oldRight: Int,
                            oldBottom: Int,
                        ) {
                            selectOption(index)
                            // Removing itself means only the first layout pass moves the thumb, so
                            // later relayouts do not override the user's choice.
                            optionTextView.removeOnLayoutChangeListener(this)
                        }
                    })
                }

                binding.optionsContainer.addView(optionTextView)
                optionViews.add(optionTextView)
            }
        }
    }

    fun selectOption(index: Int) {
        // An index outside 0 until optionViews.size throws IndexOutOfBoundsException.
        val selectedOptionView = optionViews[index]
        optionViews.forEach { option ->
            if (option === selectedOptionView) {
                setOptionAsSelected(option)
            } else {
                setOptionAsUnselected(option)
            }
        }

        val destOptionX = selectedOptionView.x.toInt()
        // While the thumb is still held, which is the case inside onViewReleased, the helper must
        // settle the captured view. Otherwise the thumb is slid as a new animation. Both rely on
        // computeScroll.
        if (dragHelper.viewDragState == ViewDragHelper.STATE_DRAGGING) {
            isSettlePending = !dragHelper.settleCapturedViewAt(destOptionX, 0)
        } else {
            dragHelper.smoothSlideViewTo(binding.slider, destOptionX, 0)
        }
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        // Returning true sends every touch to onTouchEvent, so children never receive touches; the
        // helper is still fed here to track its own state.
        dragHelper.shouldInterceptTouchEvent(event)
        return true
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The helper sees every event first so drags keep working alongside tap detection.
        dragHelper.processTouchEvent(event)

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Only a press outside the thumb can become a tap; presses on the thumb are left
                // to the drag.
                if (!isPointInView(event.rawX, event.rawY, binding.slider)) {
                    downEvent = event
                }
            }

            // A tap selects the option it started and ended on
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // The option must contain both the press and the release point, so sliding off an
                // option selects nothing.
                downEvent?.let { eventNotNull ->
                    optionViews.forEachIndexed { index, option ->
                        if (isPointInView(
                                eventNotNull.rawX,
                                eventNotNull.rawY,
                                option
                            ) && isPointInView(event.rawX, event.rawY, option)
                        ) {
                            selectOption(index)
                            listener?.onOptionSelected(index)
                        }
                    }
                    // Cleared after each gesture so a later release cannot match an old press.
                    downEvent = null
                }
            }
        }
        return true
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    interface Listener {
        fun onOptionSelected(index: Int)
        fun onDragStarted()
        fun onDragEnded()
    }
}
