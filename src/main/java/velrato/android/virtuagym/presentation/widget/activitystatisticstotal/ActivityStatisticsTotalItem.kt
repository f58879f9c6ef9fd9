package velrato.android.virtuagym.presentation.widget.activitystatisticstotal

/**
 * The totals that ActivityStatisticsTotalView shows; the view hands it to its presenter as it is.
 */
class ActivityStatisticsTotalItem
