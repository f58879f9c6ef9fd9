package velrato.android.features.progress.presentation.widget.bodycomposition

import com.github.mikephil.charting.highlight.Highlight

/** Told when a slice of the body composition chart is picked ([range]: where its marker goes) or the pick is cleared. */
interface BodyCompositionChartListener {
    fun onNothingSelected()
    fun onValueSelected(highlight: Highlight, range: FloatArray)
}
