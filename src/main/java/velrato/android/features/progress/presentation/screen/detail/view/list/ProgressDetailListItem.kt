/*
 * Wraps one body metric and its definition as a list row with view type 1, distinct from the graph
 * row's 0; its id comes from the metric's id, which must not be null.
 */
package velrato.android.features.progress.presentation.screen.detail.view.list

import velrato.android.common.presentation.adapter.ListItem
import velrato.android.features.progress.domain.model.bodymetric.BodyMetric
import velrato.android.features.progress.domain.model.bodymetricdefinition.BodyMetricDefinition

class ProgressDetailListItem(
    val metricDefinition: BodyMetricDefinition,
    val bodyMetric: BodyMetric,
    val highlighted: Boolean
): ListItem {
    override fun getViewType(): Int {
        return 1
    }

    override val uniqueId: Long
        get() = bodyMetric.id!!.toLong()

    var selected = false
}
