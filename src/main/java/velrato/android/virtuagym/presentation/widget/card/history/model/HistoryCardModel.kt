package velrato.android.virtuagym.presentation.widget.card.history.model

import velrato.android.common.data.unit.Timestamp
import javax.inject.Inject

class HistoryCardModel @Inject constructor() {

    /** The card's views; the id is stored in the prefs and read back as an index into values(). */
    enum class Options(val id: Int) {
        OPTION_7_DAYS(0),
        OPTION_4_WEEKS(1)
    }

    @Inject lateinit var historyCardRepository: HistoryCardRepository

    /** One item a day for the last seven days, today last. */
    suspend fun loadSevenDays(): List<HistoryCardItem> {
        val first = Timestamp.today().plusDays(-6)
        val timestamps = historyCardRepository.getDoneActivityTimestamps(first, Timestamp.today().endOfDay())
        return (0 until 7).map { index ->
            val day = first.plusDays(index)
            HistoryCardItem(day, null, timestamps.count { day.isSameDay(it) })
        }
    }

    /** One item a week for the last four weeks, the current week last. */
    suspend fun loadFourWeeks(): List<HistoryCardItem> {
        val first = Timestamp.today().startOfWeek().plusDays(-21)
        val last = Timestamp.today().endOfWeek()
        val timestamps = historyCardRepository.getDoneActivityTimestamps(first, last)
        return (0 until 4).map { index ->
            val start = first.plusDays(index * 7)
            val end = start.plusDays(6)
            val count = timestamps.count { it >= start.millis && it <= end.endOfDay().millis }
            HistoryCardItem(start, end, count)
        }
    }
}
