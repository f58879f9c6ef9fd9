package velrato.android.virtuagym.presentation.widget.card.history.model

import velrato.android.common.data.unit.Timestamp

/** One bar of the history card: a day (end null) or a range of days, and its done activities. */
data class HistoryCardItem(
    val start: Timestamp,
    val end: Timestamp?,
    val count: Int
)
