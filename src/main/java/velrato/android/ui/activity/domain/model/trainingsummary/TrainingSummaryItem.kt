package velrato.android.ui.activity.domain.model.trainingsummary

/**
 * One figure of a training summary: [value] with its unit, [shortValue] without it. Checked
 * items go into the shared image.
 */
class TrainingSummaryItem(
    val option: TrainingSummaryOption,
    val title: String,
    val value: String,
    val shortValue: String,
    val subtitleSuffix: String,
    var checked: Boolean,
    val isShareable: Boolean = true,
) {
    val type: TrainingSummaryOption get() = option

    val subtitle: String get() = shortValue
}
