/*
 * Builds confirmation strings for a booked count on a day and for an event that started or ended.
 * Each method gets its day text from describeDay, which picks a relative word or a day-and-month
 * label. The injected resourceRetriever supplies the localized templates, so it must be set before
 * any method runs.
 */
package velrato.android.common.presentation.widget.confirmation.model

import android.text.format.DateUtils
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.features.common.R
import javax.inject.Inject

class ConfirmationTextFactory @Inject constructor() {

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    fun formatCountAtDate(count: Int, timestamp: Timestamp?): String {
        // A missing timestamp is replaced by the current moment, so the day label is still
        // produced.
        val safeTimestamp = timestamp ?: Timestamp.Factory.now()

        val dayDescription = describeDay(safeTimestamp)
        // count is used twice: once to choose the plural form and once as the first format
        // argument, followed by the day text.
        return resourceRetriever.getQuantityString(R.plurals.clubfinder_class_booked_count_with_date, count, count, dayDescription)
    }

    fun describeDay(timestamp: Timestamp): String {
        // The checks run in order and the first match wins. Any other date becomes the day of
        // month, a space and the long month name, with no year.
        return when {
            timestamp.isToday() -> {
                resourceRetriever.getString(R.string.date_today)
            }
            timestamp.isTomorrow() -> {
                resourceRetriever.getString(R.string.date_tomorrow)
            }
            timestamp.isYesterday() -> {
                resourceRetriever.getString(R.string.date_yesterday)
            }
            else -> {
                "${timestamp.getDayOfMonth()} ${DateUtils.getMonthString(timestamp.getMonth(), DateUtils.LENGTH_LONG)}"
            }
        }
    }

    fun formatEventStarted(eventName: String, timestamp: Timestamp): String {
        val day = describeDay(timestamp)

        return resourceRetriever.getFormattedString(R.string.clubfinder_event_successfully_started_no_time, eventName, day)
    }

    fun formatEventEnded(eventName: String, timestamp: Timestamp): String {
        val day = describeDay(timestamp)

        return resourceRetriever.getFormattedString(R.string.clubfinder_event_successfully_ended_no_time, eventName, day)
    }
}
