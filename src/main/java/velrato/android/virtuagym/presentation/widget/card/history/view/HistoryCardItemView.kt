/*
 * Shows one bar of a history card: a count label, a day or day-range label and an indicator bar
 * whose height is the item's count scaled against maxCount, up to 84dp. Everything is built in
 * init, which first injects the navigator and then reads the binding, so inflation happens there.
 * The static updateHeight is the animator callback that resizes the indicator on each frame. A
 * throttled click opens the diary for the item's date.
 */
package velrato.android.virtuagym.presentation.widget.card.history.view

import android.animation.ValueAnimator
import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import velrato.android.common.data.Language
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.extensions.setThrottledClickListener
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.widget.card.history.model.HistoryCardItem
import velrato.virtuagym.client.android.databinding.WidgetHistoryCardItemBinding
import java.text.SimpleDateFormat
import javax.inject.Inject
import kotlin.LazyThreadSafetyMode
import kotlin.math.roundToInt

class HistoryCardItemView(
    context: Context,
    item: HistoryCardItem,
    maxCount: Int,
    withAnimation: Boolean
) : LinearLayout(context) {

    @Inject
    lateinit var navigator: Navigator

    lateinit var item: HistoryCardItem

    /**
     * NONE skips locking, so the binding must only be touched from the UI thread. Inflating with
     * attachToParent true adds the layout as this view's child.
     */
    private val binding: WidgetHistoryCardItemBinding by lazy(LazyThreadSafetyMode.NONE) {
        WidgetHistoryCardItemBinding.inflate(LayoutInflater.from(context), this, true)
    }

    init {
        this.item = item

        setupDependencyInjection()

        // A width of 0 with weight 1 gives every sibling item an equal share of the row's width.
        this.layoutParams = LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)

        rootView.setThrottledClickListener {
            // A ranged item passes item.start through toLastMinuteOfDay, while a single day passes
            // item.start unchanged.
            val date = if (item.end == null) item.start else item.start.toLastMinuteOfDay()
            navigator.openDiary(date)
        }

        val stepsCount = item.count
        val maxBoundDP = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 84f, resources.displayMetrics)
        // For example, count 50 and maxCount 100 at density 2 gives 0.5 × 168px = 84px. A maxCount
        // of 0 yields 0 because the float division would give NaN, and roundToInt throws on NaN.
        val boundHeight = if (maxCount != 0) ((stepsCount / maxCount.toFloat()) * maxBoundDP).roundToInt() else 0
        // The bar starts from the indicator's current measured height, which is 0 before any
        // measure pass.
        val barAnimator = ValueAnimator.ofInt(binding.indicator.measuredHeight, boundHeight)
        // A duration of 0 sets the final height at once instead of animating it.
        barAnimator.duration = if (withAnimation) 300L else 0L
        barAnimator.addUpdateListener { updateHeight(this, it) }
        barAnimator.interpolator = DecelerateInterpolator()
        barAnimator.start()

        // Set texts
        binding.count.text = item.count.toString()

        val dateText = if (item.end == null) {
            item.start.formatDayMonth()
        } else {
            // A range shows only the start's day number, with the month taken from the end: a
            // start on 28 Feb and an end on 6 Mar give "28 - 6 Mar".
            val beginDay = item.start.day
            "$beginDay - ${item.end!!.formatDayMonth()}"
        }

        binding.date.text = dateText
    }

    private fun setupDependencyInjection() {
        Injector.obtain(this@HistoryCardItemView).inject(this@HistoryCardItemView)
    }

    companion object {
        /**
         * Changing layoutParams.height does nothing visible until requestLayout runs, so both
         * steps are needed on every animation frame.
         */
        fun updateHeight(view: HistoryCardItemView, animation: ValueAnimator) {

            val lp = view.binding.indicator.layoutParams
            lp.height = animation.animatedValue as Int
            view.binding.indicator.requestLayout()
        }

        /**
         * Return day-month format.
         * Example: 5 Mar
         */
        fun Timestamp.formatDayMonth(): String {
            val beginDay = this.day
            // The month is abbreviated in the app's locale, not the device's.
            val monthText = SimpleDateFormat("MMM", Language.getAppLocale()).format(getCalendar().time)
            return "$beginDay $monthText"
        }
    }
}
