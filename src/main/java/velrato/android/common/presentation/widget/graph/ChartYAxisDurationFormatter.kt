package velrato.android.common.presentation.widget.graph

import com.github.mikephil.charting.formatter.ValueFormatter
import velrato.android.common.domain.conversion.DurationFormatter
import javax.inject.Inject

/** Labels a graph's value axis whose values are durations in seconds, e.g. 90 as 1:30. */
class ChartYAxisDurationFormatter @Inject constructor() : ValueFormatter() {

    @Inject
    lateinit var durationFormatter: DurationFormatter

    override fun getFormattedValue(value: Float): String = durationFormatter.format(value.toLong())
}
