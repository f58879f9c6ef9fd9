package velrato.android.common.presentation.widget.graph

import velrato.android.common.data.unit.Timestamp

/** One point of a graph: a value measured at a time. */
class GraphEntry(
    val value: Float,
    val timestamp: Timestamp
)
