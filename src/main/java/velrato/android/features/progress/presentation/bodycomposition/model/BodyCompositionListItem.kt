package velrato.android.features.progress.presentation.bodycomposition.model

/** A row of the body composition list: a metric type's name and its latest value, shown. */
class BodyCompositionListItem(
    val type: String,
    val title: String,
    val value: String
) {
    /** A clickable row highlights its metric; measurement results are shown read-only. */
    var isClickable: Boolean = true
}
