/*
 * Adapts the chart library's gesture callbacks to a GraphListener. Single taps pass their motion
 * event on. Scale and translate gestures drop the event and deltas and only report that the chart
 * was scaled or scrolled.
 */
package velrato.android.features.progress.presentation.screen.detail.view.graph

import android.view.MotionEvent
import com.github.mikephil.charting.listener.OnChartGestureListener

/** Hands the chart's tap, scroll and scale gestures on to a [GraphListener]. */
class ChartGestureListener(private val listener: GraphListener) : OnChartGestureListener {

    override fun onChartSingleTapped(me: MotionEvent?) {
        listener.onChartTapped(me)
    }

    override fun onChartScale(me: MotionEvent?, scaleX: Float, scaleY: Float) {
        listener.onChartScaled()
    }

    override fun onChartTranslate(me: MotionEvent?, dX: Float, dY: Float) {
        listener.onChartScrolled()
    }
}
