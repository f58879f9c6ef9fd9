/*
 * Carries the data for the single graph row of the progress detail list: the metric definition,
 * the latest metric, the metric series, prepared day entries, the time frame and whether call-out
 * buttons show.
 */
package velrato.android.features.progress.presentation.screen.detail.view.list

import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.widget.graph.GraphDayEntries
import velrato.android.common.presentation.widget.graph.TimeFrame
import velrato.android.features.progress.domain.model.bodymetric.BodyMetric
import velrato.android.features.progress.domain.model.bodymetricdefinition.BodyMetricDefinition

class ProgressDetailGraphItem(
    val metricDefinition: BodyMetricDefinition,
    val currentMetric: BodyMetric?,
    val bodyMetrics: List<BodyMetric>,
    val graphDayEntries: GraphDayEntries,
    val showCallOut: Boolean,
    val timeFrame: TimeFrame
) : ListItem {

    override fun getViewType(): Int {
        return 0
    }

    /**
     * Every graph item reports the same id, unlike metric rows, which take theirs from the metric.
     */
    override val uniqueId: Long
        get() = -1

}
