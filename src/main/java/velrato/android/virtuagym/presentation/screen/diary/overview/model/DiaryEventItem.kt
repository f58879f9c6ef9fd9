package velrato.android.virtuagym.presentation.screen.diary.overview.model

import velrato.android.common.data.activity.DiaryViewType
import velrato.android.common.data.unit.Timestamp
import java.io.Serializable

/**
 * A club event (class) that the member joined, shown on the day of its start: its title and image
 * come from the event's activity definition, and it is done once the activities logged for it are.
 */
data class DiaryEventItem(
    val eventId: String,
    val clubId: Long,
    val title: String?,
    val image: String?,
    override val timestamp: Timestamp,
    val end: Timestamp,
    private val done: Boolean,
    val hasHeartRate: Boolean,
    override var isFullGrid: Boolean = false,
    var isNewAdded: Boolean = false
) : DiaryDayItem, DoableDiaryItem, Serializable {

    var isHighlighted: Boolean = false

    /** The digits of the event id; an id without digits falls back to the view type. */
    override val uniqueId: Long
        get() = eventId.filter { it.isDigit() }.takeLast(18).toLongOrNull() ?: getViewType().toLong()

    override fun isDone(): Boolean = done

    override fun isNewlyAdded(): Boolean = isNewAdded

    override fun clearNewlyAdded() {
        isNewAdded = false
    }

    override fun getViewType(): Int = DiaryViewType.EVENT
}
