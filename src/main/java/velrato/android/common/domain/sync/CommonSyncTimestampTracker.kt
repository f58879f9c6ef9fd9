package velrato.android.common.domain.sync

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Timestamp
import velrato.android.logging.Logger

/**
 * Keeps the time of the last successful sync of each kind of data in the sync prefs, under the
 * key of its [Options]. A kind that was never synced, or was marked for resync, reads as 0, which
 * makes the next sync fetch everything.
 */
object CommonSyncTimestampTracker {

    @JvmStatic
    fun getTimestamp(options: Options): Timestamp {
        return Timestamp.create(VelratoAppBase.syncPrefs.getLong(options.key))
    }

    @JvmStatic
    fun getLastSyncTimestamp(options: Options): Timestamp = getTimestamp(options)

    fun forOptions(options: Options): Timestamp = getTimestamp(options)

    @JvmStatic
    fun setTimestamp(options: Options, timestamp: Timestamp) {
        VelratoAppBase.syncPrefs.putLong(timestamp.millis, options.key)
    }

    /** The timestamp of these options for one club, kept apart from the other clubs'. */
    @JvmStatic
    fun getTimestampForClub(options: Options, clubId: Long): Timestamp =
        Timestamp.create(VelratoAppBase.syncPrefs.getLong(options.key + "_" + clubId))

    /** Moves the timestamp of these options for one club ([getTimestampForClub]) on. */
    @JvmStatic
    fun updateTimestamp(options: Options, clubId: Long, timestamp: Timestamp) {
        VelratoAppBase.syncPrefs.putLong(timestamp.millis, options.key + "_" + clubId)
    }

    /**
     * A sync that brought objects moves the timestamp on.
     */
    @JvmStatic
    fun updateSyncedTimestamp(options: Options, syncedCount: Long, timestamp: Timestamp) {
        Logger.log("$options: $syncedCount objects synced")
        setTimestamp(options, timestamp)
    }

    /**
     * A sync that brought nothing still moves the timestamp on: nothing changed up to that time.
     */
    @JvmStatic
    fun updateEmptySyncTimestamp(options: Options, timestamp: Timestamp) {
        Logger.log("$options: nothing to sync")
        setTimestamp(options, timestamp)
    }

    /**
     * Forgets the timestamp, so the next sync of these options fetches everything again.
     */
    @JvmStatic
    fun markForResync(options: Options) {
        VelratoAppBase.syncPrefs.clearLastSync(options.key)
    }

    @JvmStatic
    fun clear(options: Options) = markForResync(options)

    /**
     * Keys must stay unique: two options with one key would share their timestamp.
     */
    enum class Options(val key: String) : SyncOptions {
        SYNC("sync"),
        FROM_BACKGROUND_SYNC("from_background_sync"),
        TO_BACKGROUND_SYNC("to_background_sync"),
        USER("user"),
        USER_SETTINGS("user_settings"),
        CLUB("club"),
        CLUB_APP_SETTINGS("club_app_settings"),
        CLUB_GOALS("club_goals"),
        BANNER("banner"),
        GROUPS("groups"),
        ACTIVITY("actinst"),
        ACTIVITY_DEFINITION("activity_definition"),
        ACTIVITY_DEFINITION_CLUB("activity_definition_club"),
        ACTIVITY_DEFINITION_MINE("activity_definition_mine"),
        PLAN_DEFINITION("plan_definition"),
        PLAN_DEFINITION_CLUB("plan_definition_club"),
        PLAN_DEFINITION_MINE("plan_definition_mine"),
        PLAN_DEFINITION_USED("plan_definition_used"),
        PLAN_DEFINITION_SUBSCRIBED_CLUB("plan_definition_subscribed_club"),
        PLAN_INSTANCE("plan_instance"),
        BODYMETRIC("bodymetrics"),
        BODYMETRIC_DEFINITION("bodymetric_definition"),
        FOOD_PLAN("food_plan"),
        FOOD_DEFINITION("food_definition"),
        FOOD_DEFINITION_CLUB("food_definition_club"),
        FOOD_INSTANCE("food_instance"),
        FLEXIBLE_SCHEDULE_CLUB_EVENT("flexible_schedule_club_event"),
        VIDEO_ON_DEMAND("video_on_demand"),
        HEALTH_CONNECT("health_connect"),
        RESAMANIA_INFORMATION("resamania_information"),
        COACH_CLIENT("coach_client"),
        ALL_COACH_CLIENTS("all_coach_clients")
    }
}
