package velrato.android.common.presentation.widget.graph

import velrato.android.common.data.unit.Timestamp

/**
 * A span of a progress graph: from [start] until today. The all-time frame has an unset start
 * (see [TimeFrameFactory.getAllTime]).
 */
class TimeFrame(
    val label: String,
    val start: Timestamp,
    val description: String
)
