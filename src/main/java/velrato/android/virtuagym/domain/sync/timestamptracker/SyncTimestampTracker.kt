package velrato.android.virtuagym.domain.sync.timestamptracker

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.sync.SyncOptions

/**
 * When the app's own syncs last succeeded, kept in the sync preferences like the common ones.
 */
object SyncTimestampTracker {

    enum class Options(val key: String) : SyncOptions {
        NOTIFICATION("notification"),
        CLUB_EVENT("club_event")
    }

    @JvmStatic
    fun save(options: Options, timestamp: Timestamp) {
        VelratoAppBase.syncPrefs.putLong(timestamp.getMillis(), options.key)
    }

    @JvmStatic
    fun getTimestamp(options: Options): Timestamp = Timestamp.fromMillis(VelratoAppBase.syncPrefs.getLong(options.key))
}
