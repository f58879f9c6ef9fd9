/*
 * Produces the text for a history divider: the month name of the item's timestamp in the default
 * locale, followed by a space and the year when the timestamp is not in the current year.
 */
package velrato.android.ui.activity.presentation.screen.activity.history.view.list

import velrato.android.common.data.unit.Timestamp
import java.text.SimpleDateFormat
import java.util.Locale

internal class ActivityHistoryListItemDividerLabel(
    private val listItem: ActivityHistoryListItem
) : () -> String {
    override fun invoke(): String {
        val timestamp = listItem.activityItem.timestamp
        // A new formatter is built on every call, so the default locale is read again each time.
        val formattedText = timestamp.toDate()
            .let { date -> SimpleDateFormat("MMMM", Locale.getDefault()).format(date) }

        return if (timestamp.isCurrentYear()) {
            formattedText
        } else {
            "$formattedText ${Timestamp.yearOf(timestamp)}"
        }
    }
}
