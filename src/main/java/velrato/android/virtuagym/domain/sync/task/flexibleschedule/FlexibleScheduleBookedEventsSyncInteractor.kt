package velrato.android.virtuagym.domain.sync.task.flexibleschedule

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Keeps the sync time of the flexible schedule's booked events and gives the period that a sync
 * asks for: a full sync (or the first one) from a week back, an incremental one from the day of
 * the last sync; both up to [DAYS_AHEAD] days ahead.
 */
class FlexibleScheduleBookedEventsSyncInteractor @Inject constructor() {

    fun getLastSyncTimestamp(): Timestamp =
        CommonSyncTimestampTracker.getTimestamp(CommonSyncTimestampTracker.Options.FLEXIBLE_SCHEDULE_CLUB_EVENT)

    fun saveSyncTimestamp(timestamp: Timestamp) =
        CommonSyncTimestampTracker.setTimestamp(CommonSyncTimestampTracker.Options.FLEXIBLE_SCHEDULE_CLUB_EVENT, timestamp)

    /** The first and last day (yyyy-MM-dd) to ask for. */
    fun getPeriod(fullSync: Boolean, now: Timestamp = Timestamp.now()): Pair<String, String> {
        val lastSync = getLastSyncTimestamp().getMillis()
        val fromMillis = if (fullSync || lastSync <= 0L) now.getMillis() - TimeUnit.DAYS.toMillis(DAYS_BACK) else lastSync
        val toMillis = now.getMillis() + TimeUnit.DAYS.toMillis(DAYS_AHEAD)
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.ROOT)
        return format.format(fromMillis) to format.format(toMillis)
    }

    companion object {
        const val DAYS_BACK = 7L
        const val DAYS_AHEAD = 60L
    }
}
