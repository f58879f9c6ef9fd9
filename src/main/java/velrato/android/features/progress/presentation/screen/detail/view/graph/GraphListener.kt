package velrato.android.features.progress.presentation.screen.detail.view.graph

import android.view.MotionEvent

/** Told when the progress graph is tapped, scrolled or scaled. */
interface GraphListener {
    fun onChartTapped(event: MotionEvent?)
    fun onChartScrolled()
    fun onChartScaled()
}
