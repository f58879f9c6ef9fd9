package velrato.android.common.presentation.widget.graph

/**
 * The points of a graph in time order, with the step of its value axis.
 */
class GraphDayEntries(
    val entries: List<GraphEntry>,
    val granularity: Granularity
) {
    /** The distance between two labels of the value axis. */
    class Granularity(val amount: Float)

    fun isEmpty(): Boolean = entries.isEmpty()
}
