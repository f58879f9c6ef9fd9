package velrato.android.features.progress.presentation.widget.bodycomposition

/** One slice of the body composition chart: its colour, name and value. */
class PieChartItem(
    val color: Int,
    val label: String?,
    val value: Float
)
