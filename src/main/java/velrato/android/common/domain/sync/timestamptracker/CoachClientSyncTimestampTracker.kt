/*
 * Saves, reads and clears per-member sync timestamps in the sync preferences, under keys made of
 * an option key, ".member_id." and the member id. Load and save build the same key, so a saved
 * value is read back. Clearing removes every key with the shared prefix, which drops all members'
 * timestamps for one option.
 */
package velrato.android.common.domain.sync.timestamptracker

import androidx.compose.runtime.internal.StabilityInferred
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.prefs.VelratoPrefs
import velrato.android.common.domain.sync.SyncOptions

@StabilityInferred(parameters = 1)
object CoachClientSyncTimestampTracker {

    @JvmStatic
    fun loadTimestamp(options: Options, memberId: Long): Timestamp {
        // For example, ACTIVITY with member 42 gives the key "actinst.member_id.42".
        val key = options.key + ".member_id." + memberId
        return Timestamp.create(VelratoAppBase.syncPrefs.getLong(key))
    }

    // Removes the stored timestamps of every member for these options.
    fun clearTimestamp(options: Options) {
        // The prefix has no member id, so it matches the keys of every member under this option.
        val clearKey = options.key + ".member_id."
        val prefs = VelratoAppBase.syncPrefs
        VelratoPrefs.removeKeysWithPrefix(prefs.sharedPreferences, clearKey)
    }

    @JvmStatic
    fun saveTimestamp(options: Options, memberId: Long, timestamp: Timestamp) {
        val key = options.key + ".member_id." + memberId
        // Only the milliseconds are stored, and loadTimestamp rebuilds the Timestamp from them.
        VelratoAppBase.syncPrefs.putLong(timestamp.millis, key)
    }

    /**
     * Each key begins the stored preference keys, so renaming one loses access to timestamps
     * already saved under it.
     */
    enum class Options(val key: String) : SyncOptions {
        ACTIVITY("actinst"),
        PLAN_INSTANCE("plan_instance"),
        MEDICAL_INFO("medical_info"),
        FOOD_PLAN("food_plan"),
        TRAINING_SESSION("training_session"),
        BODY_METRIC("bodymetrics"),
        CLUB_EVENT("club_event"),
        FLEXIBLE_SCHEDULE_CLUB_EVENT("flexible_schedule_club_event")
    }
}
