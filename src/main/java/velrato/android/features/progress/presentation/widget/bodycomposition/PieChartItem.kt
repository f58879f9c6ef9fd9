package velrato.android.features.progress.presentation.widget.bodycomposition

/** One slice of the body composition chart: its colour, name and value. */
class PieChartItem(
    val color: Int,
    val label: String?,
    val value: Float
) {
    /** An unnamed slice, such as a macro's share of the nutrition plan. */
    constructor(value: Long, color: Int) : this(color, null, value.toFloat())
}
