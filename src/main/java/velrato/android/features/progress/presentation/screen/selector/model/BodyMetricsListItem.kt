package velrato.android.features.progress.presentation.screen.selector.model

import velrato.android.common.presentation.adapter.ListItem
import velrato.android.features.progress.domain.model.bodymetricdefinition.BodyMetricDefinition

/** A metric row of the progress metrics selector (view type 1); locked metrics can't be shown. */
class BodyMetricsListItem(
    val metric: BodyMetricDefinition,
    var selected: Boolean,
    val isUnlocked: Boolean
) : ListItem {
    override val uniqueId: Long get() = metric.type.hashCode().toLong()

    override fun getViewType(): Int = 1
}
