package velrato.android.common.presentation.widget.graph

import android.content.res.Resources
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.features.common.R
import java.util.Calendar
import javax.inject.Inject

/** Builds the time frames that a progress graph can show. */
class TimeFrameFactory @Inject constructor() {

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    val resources: Resources
        get() = resourceRetriever.resources

    /** Everything since the first entry: the start is left unset. */
    fun getAllTime(): TimeFrame {
        val label = resources.getString(R.string.time_frame_all_time)
        return TimeFrame(label, Timestamp.getInvalidTimestamp(), label)
    }

    companion object {
        /** Now moved by [amount] of the [Calendar] field [calendarField], e.g. (MONTH, -3). */
        @JvmStatic
        fun getDate(calendarField: Int, amount: Int): Timestamp {
            val calendar = Calendar.getInstance()
            calendar.add(calendarField, amount)
            return Timestamp.fromMillis(calendar.timeInMillis)
        }
    }
}
