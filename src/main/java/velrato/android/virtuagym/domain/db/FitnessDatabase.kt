/*
 * Defines the app's SQLite schema and migrates stored data from one schema version to the next.
 * FitnessDatabase supplies the full table list through getTables, and per-version table additions
 * through getTablesForVersion, which also creates those tables on the database it is given.
 * onUpgrade walks every version between the old and new number inside one transaction. Each step
 * changes columns, rebuilds indexes, fixes data, edits preferences, or resets sync timestamps
 * through the shared VelratoAppBase prefs and CommonSyncTimestampTracker. A downgrade drops the
 * core tables and rebuilds the schema. Several steps depend on the coaching_ui boolean resource,
 * and the companion SQL helpers log failures instead of throwing.
 */
package velrato.android.virtuagym.domain.db

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase

import com.dravanex.scale.wsp.ble.a_2

import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionTable
import velrato.android.activity_core.domain.db.activityinstruction.ActivityInstructionTable
import velrato.android.activity_core.domain.db.habitstreakupdate.HabitStreakUpdateTable
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionTable
import velrato.android.activity_core.domain.db.planinstance.PlanInstanceTable
import velrato.android.activity_core.domain.model.plandefinition.Privacy
import velrato.android.activity_core.trainingsessions.db.TrainingSessionActivityTable
import velrato.android.activity_core.trainingsessions.db.TrainingSessionTable
import velrato.android.coaching.domain.db.client.CoachClientTable
import velrato.android.coaching.domain.db.medical.MedicalInfoTable
import velrato.android.coaching.domain.db.note.MemberNoteTable
import velrato.android.coaching.domain.db.permission.MemberPermissionsTable
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.db.DatabaseHelper
import velrato.android.common.domain.db.DatabaseTable
import velrato.android.common.domain.db.DatabaseUtils
import velrato.android.common.domain.db.banner.BannerTable
import velrato.android.common.domain.db.bodymetric.BodyMetricTable
import velrato.android.common.domain.db.bodymetricdefinition.BodyMetricDefinitionTable
import velrato.android.common.domain.db.checkinbarcode.CheckInBarcodeTable
import velrato.android.common.domain.db.club.ClubTable
import velrato.android.common.domain.db.clubfeatures.ClubFeatureTable
import velrato.android.common.domain.db.clubgoal.ClubGoalTable
import velrato.android.common.domain.db.clubmember.ClubMemberTable
import velrato.android.common.domain.db.clubsubscribedcontent.ClubSubscribedContentTable
import velrato.android.common.domain.db.customhomescreensettings.CustomHomeScreenSettingsTable
import velrato.android.common.domain.db.foodplan.FoodPlanTable
import velrato.android.common.domain.db.group.GroupTable
import velrato.android.common.domain.db.navigationitem.NavigationItemTable
import velrato.android.common.domain.db.socialupdate.SocialUpdateTable
import velrato.android.common.domain.db.user.UserTable
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.features.achievements.domain.db.achievementdefinition.AchievementDefinitionTable
import velrato.android.features.achievements.domain.db.achievementinstance.AchievementInstanceTable
import velrato.android.features.habits.domain.db.habit.HabitTable
import velrato.android.features.habits.domain.model.habit.HabitType
import velrato.android.features.vod.domain.db.VideoOnDemandVideoTable
import velrato.android.logging.Logger
import velrato.android.virtuagym.BuildFlavourConfig
import velrato.android.virtuagym.R
import velrato.android.virtuagym.domain.db.clubevent.ClubEventTable
import velrato.android.virtuagym.domain.db.fcm.deviceregistration.DeviceRegistrationDataMapper
import velrato.android.virtuagym.domain.db.notification.NotificationTable
import velrato.android.virtuagym.domain.db.recentsearch.RecentSearchTable

import java.util.ArrayList
import java.util.Random


/**
 * SQLite helper for the app database at schema version 157. 157 is also the last case handled in
 * onUpgrade. Raising the version therefore needs a new case there; without one, the step only
 * reaches the default branch and logs. The context is kept so that isCoachingEnabled and the
 * package-name check in getTablesForVersion can read resources and identity at upgrade time, not
 * only at construction.
 */
class FitnessDatabase(
    val context: Context
) : DatabaseHelper(context, "virtuagym.db", null, 157) {

    // All tables of the current schema, regardless of the version they were added in
    override fun getTables(): ArrayList<DatabaseTable> {
        // Builds a fresh list on every call, so callers never share or mutate a cached instance.
        // Thirty tables are always present; the four coaching tables below are appended only when
        // the coaching flag is on, giving 34 in that case.
        return ArrayList<DatabaseTable>().apply {
            add(AchievementDefinitionTable())
            add(AchievementInstanceTable())
            add(ActivityInstructionTable())
            add(ActivityDefinitionTable())
            add(ActivityTable())
            add(BannerTable())
            add(BodyMetricDefinitionTable())
            add(BodyMetricTable())
            add(CheckInBarcodeTable())
            add(ClubTable())
            add(ClubFeatureTable())
            add(ClubMemberTable())
            add(CustomHomeScreenSettingsTable())
            add(FoodPlanTable())
            add(GroupTable())
            add(NavigationItemTable())
            add(NotificationTable())
            add(PlanDefinitionTable())
            add(PlanInstanceTable())
            add(SocialUpdateTable())
            add(UserTable())
            add(ClubEventTable())
            add(HabitTable())
            add(ClubGoalTable())
            add(ClubSubscribedContentTable())
            add(RecentSearchTable())
            add(VideoOnDemandVideoTable())
            add(TrainingSessionTable())
            add(TrainingSessionActivityTable())
            add(HabitStreakUpdateTable())

            // The coaching tables exist only in builds whose coaching_ui resource is true. A
            // non-coaching build therefore never lists CoachClientTable, MedicalInfoTable,
            // MemberNoteTable or MemberPermissionsTable here.
            if (isCoachingEnabled) {
                add(CoachClientTable())
                add(MedicalInfoTable())
                add(MemberNoteTable())
                add(MemberPermissionsTable())
            }
        }
    }

    /**
     * Returns the tables introduced at one specific schema version and creates each of them on db
     * as a side effect, so the list is never empty when tables were added. A version with no entry
     * yields an empty list. For example, 126 creates and returns both training-session tables, and
     * 153 creates nothing but clears preferences. Versions 113, 123 and 152 also appear in
     * onUpgrade, where different work runs for the same number.
     */
    override fun getTablesForVersion(db: SQLiteDatabase, version: Int): ArrayList<DatabaseTable> {
        return ArrayList<DatabaseTable>().apply {
            when (version) {
                // Each entry calls onCreate on db before adding the table to the result. A caller
                // that receives the list therefore gets tables that already exist in the database.
                78 -> {
                    FoodPlanTable().onCreate(db)
                    add(FoodPlanTable())
                }
                // ClubMemberTable arrives at version 81 only for coaching builds and at version 89
                // only for non-coaching builds. With the flag fixed for a given build, the table
                // is created exactly once along either path. MemberPermissionsTable is created at
                // 81 only in coaching builds, which matches its coaching-only place in getTables.
                81 -> if (isCoachingEnabled) {
                    ClubMemberTable().onCreate(db)
                    add(ClubMemberTable())

                    MemberPermissionsTable().onCreate(db)
                    add(MemberPermissionsTable())
                }
                89 -> if (!isCoachingEnabled) {
                    ClubMemberTable().onCreate(db)
                    add(ClubMemberTable())
                }
                102 -> {
                    ClubEventTable().onCreate(db)
                    add(ClubEventTable())
                }
                104 -> {
                    HabitTable().onCreate(db)
                    add(HabitTable())
                }
                106 -> {
                    ClubGoalTable().onCreate(db)
                    add(ClubGoalTable())
                    // The token refresh runs only for one specific application package. The
                    // returned single is subscribed with empty success and error handlers, so its
                    // result and any failure are discarded and the table creation goes ahead
                    // regardless.
                    if (context.packageName == "velrato.virtuagym.client.android") {
                        DeviceRegistrationDataMapper().refreshTokenSingle().subscribe({ }, { })
                    }
                }
                113 -> {
                    ClubSubscribedContentTable().onCreate(db)
                    add(ClubSubscribedContentTable())
                }
                120 -> {
                    RecentSearchTable().onCreate(db)
                    add(RecentSearchTable())
                }
                123 -> {
                    VideoOnDemandVideoTable().onCreate(db)
                    add(VideoOnDemandVideoTable())
                }
                126 -> {
                    TrainingSessionTable().onCreate(db)
                    add(TrainingSessionTable())
                    TrainingSessionActivityTable().onCreate(db)
                    add(TrainingSessionActivityTable())
                }
                152 -> {
                    HabitStreakUpdateTable().onCreate(db)
                    add(HabitStreakUpdateTable())
                }
                153 -> {
                    // Removes the stored streak data for each of the three habit types. The key is
                    // formed from the type's technical value, for example "habit_streak_data_"
                    // followed by the STEPS value. No table is created at this version, so the
                    // returned list stays empty.
                    val habitTypes = listOf(HabitType.STEPS, HabitType.STRENGTH, HabitType.CARDIO)
                    for (habitType in habitTypes) {
                        VelratoAppBase.prefs.removeValue("habit_streak_data_${habitType.technicalValue}")
                    }
                }
            }
        }
    }

    /**
     * Read from the resource on every access rather than cached. Each branch in getTables,
     * getTablesForVersion and onUpgrade sees whatever the resources report at that moment.
     */
    val isCoachingEnabled: Boolean
        get() = context.resources.getBoolean(R.bool.coaching_ui)

    /**
     * Logs the version of the opened database after the base class handles the open. The log is
     * the only added behaviour.
     */
    override fun onOpen(db: SQLiteDatabase) {
        super.onOpen(db)
        Logger.log("onOpen: version=${db.version}", null)
    }

    /**
     * The base class upgrade runs first, and then this method applies its own per-version steps.
     * When newVersion is not greater than oldVersion, the else branch drops and rebuilds tables
     * instead.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        super.onUpgrade(db, oldVersion, newVersion)

        if (newVersion > oldVersion) {

            // db version upgrade
            Logger.log("onUpgrade: Upgrade needed: old version=$oldVersion, new version=$newVersion", null)

            // All upgrade steps share one transaction. setTransactionSuccessful is called only
            // after the loop finishes, so endTransaction commits the whole batch together. Most
            // statements go through execSqlSafely, which logs failures rather than letting them
            // reach this code.
            db.beginTransaction()

            // upgrade our database one version at a time
            for (i in oldVersion until newVersion) {
                // The loop visits every intermediate version, not just the target. For example,
                // upgrading from 150 to 157 runs steps 151 through 157. Of those, 151, 153, 154
                // and 155 hit the default branch and only log; 152 marks plan resyncs, 156 resets
                // prefs, and 157 marks the club resync. Steps are cumulative, so their order must
                // be preserved.
                val version = i + 1
                // The message reports oldVersion as the starting point on every iteration, so all
                // lines of one upgrade show the same start with a rising target.
                Logger.log("onUpgrade: upgrading database from version $oldVersion to version $version", null)
                when (version) {
                    // Adds the pro and is_active columns to plan definitions. Existing rows are
                    // then given explicit values: 0 for pro and 1 for is_active. The new columns
                    // would otherwise be null for rows already stored.
                    25 -> {
                        execSqlSafely(db, "alter table " + PlanDefinitionTable.getTableName()
                                + " add column " + PlanDefinitionTable.pro + " integer")
                        execSqlSafely(db, "alter table " + PlanDefinitionTable.getTableName()
                                + " add column " + "is_active" + " integer")
                        execSqlSafely(db, "update " + PlanDefinitionTable.getTableName()
                                + " set " + PlanDefinitionTable.pro + "=0")
                        execSqlSafely(db, "update " + PlanDefinitionTable.getTableName()
                                + " set " + "is_active" + "=1")
                    }
                    // Versions 27 and 28 share this block. An upgrade spanning both therefore runs
                    // it twice. The second pass rebuilds the same indexes again, and its column
                    // additions fail because the columns exist; execSqlSafely logs those failures
                    // and moves on.
                    27, 28 -> {
                        // Drops the old "planactinst" table by its literal name. It then drops
                        // every index on the activity table before recreating the definition,
                        // plan-definition and timestamp indexes from ActivityTable's own SQL.
                        DatabaseUtils.dropTable(db, "planactinst")
                        DatabaseUtils.dropIndexes(db, ActivityTable.tableName)
                        execSqlSafely(db, ActivityTable.createDefinitionIndexSql)
                        execSqlSafely(db, ActivityTable.createPlanDefinitionIndexSql)
                        execSqlSafely(db, ActivityTable.createTimestampIndexSql)
                        execSqlSafely(db, "alter table " + ActivityTable.tableName
                                + " add column " + ActivityTable.dayIdColumn + " integer")
                        execSqlSafely(db, "alter table " + ActivityTable.tableName
                                + " add column " + ActivityTable.dayNameColumn + " text")
                    }
                    29 -> {
                        // Adds the timestamp, modified and deleted columns to plan definitions as
                        // plain integers with no default. Existing rows hold null in them until a
                        // later step, such as version 32, fills them in.
                        execSqlSafely(db, "alter table " + PlanDefinitionTable.getTableName() + " add column timestamp integer")
                        execSqlSafely(db, "alter table " + PlanDefinitionTable.getTableName() + " add column modified integer")
                        execSqlSafely(db, "alter table " + PlanDefinitionTable.getTableName() + " add column deleted integer")
                    }
                    30, 31 -> {
                        // Adds the map image column to clubs and clears the club table's last-sync
                        // marker. Dropping the marker means the next sync fetches clubs fully, so
                        // the new column gets filled.
                        execSqlSafely(db, "alter table " + ClubTable.tableName
                                + " add column " + ClubTable.mapImgColumn + " text")
                        val syncPrefs = VelratoAppBase.syncPrefs
                        syncPrefs.clearLastSync(ClubTable.tableName)
                    }
                    32 -> {
                        // One fixed timestamp plays two roles. It becomes the activity-definition
                        // sync starting point, and it is written into every row's modified column.
                        // This keeps local data and the sync marker consistent. The number is used
                        // as given.
                        val seedTimestamp: Long = 1394806823000
                        val syncPrefs = VelratoAppBase.syncPrefs
                        syncPrefs.setLastSync(seedTimestamp, ActivityDefinitionTable.getTableName())
                        // Alter tables for DB_VERSION 32
                        execSqlSafely(db, "alter table " + ActivityDefinitionTable.getTableName() + " add column modified integer")
                        val cv = ContentValues()
                        cv.put("modified", seedTimestamp)
                        // Passing null for both the where clause and its arguments updates every
                        // row. The same ContentValues is reused on plan definitions below, whose
                        // modified column was added at version 29.
                        db.update(ActivityDefinitionTable.getTableName(), cv, null, null)
                        DatabaseUtils.addIndex(db, ActivityDefinitionTable.getTableName(), "modified")
                        db.update(PlanDefinitionTable.getTableName(), cv, null, null)
                        DatabaseUtils.addIndex(db, PlanDefinitionTable.getTableName(), "modified")
                        DatabaseUtils.addIndex(db, PlanDefinitionTable.getTableName(), "timestamp")
                        DatabaseUtils.addIndex(db, PlanDefinitionTable.getTableName(), "lastused")
                        DatabaseUtils.addIndex(db, PlanDefinitionTable.getTableName(), PlanDefinitionTable.equipment)
                    }
                    35 -> {
                        // Creates the banner table here, inside onUpgrade. It then extends
                        // activity definitions with equipment and user id columns and indexes the
                        // remote id, timestamp and user id columns for lookups.
                        BannerTable().onCreate(db)
                        execSqlSafely(db, "alter table " + ActivityDefinitionTable.getTableName()
                                + " add column " + ActivityDefinitionTable.equipmentColumn + " text")
                        execSqlSafely(db, "alter table " + ActivityDefinitionTable.getTableName()
                                + " add column " + ActivityDefinitionTable.userIdColumn + " integer")
                        DatabaseUtils.addIndex(db, ActivityDefinitionTable.getTableName(), ActivityDefinitionTable.remoteIdColumn)
                        DatabaseUtils.addIndex(db, ActivityDefinitionTable.getTableName(), ActivityDefinitionTable.timestampColumn)
                        DatabaseUtils.addIndex(db, ActivityDefinitionTable.getTableName(), ActivityDefinitionTable.userIdColumn)
                    }
                    37 -> {
                        execSqlSafely(db, "alter table " + ActivityDefinitionTable.getTableName()
                                + " add column " + ActivityDefinitionTable.clubIdColumn + " text")
                    }
                    39 -> {
                        // Both tables are dropped by literal name. They do not match
                        // ClubEventTable, which is only created again at version 102 through
                        // getTablesForVersion.
                        DatabaseUtils.dropTable(db, "clubevent")
                        DatabaseUtils.dropTable(db, "clubeventschedule")
                    }
                    40 -> {
                        BodyMetricDefinitionTable().onCreate(db)
                    }
                    41 -> {
                        // The plan-definition sync marker is cleared before the club id column is
                        // added and indexed. The next plan sync therefore starts from scratch and
                        // fills club ids for existing plans.
                        val syncPrefs = VelratoAppBase.syncPrefs
                        syncPrefs.clearLastSync(PlanDefinitionTable.getTableName())
                        execSqlSafely(
                                db,
                                "alter table "
                                        + PlanDefinitionTable.getTableName()
                                        + " add column "
                                        + PlanDefinitionTable.clubId
                                        + " integer"
                        )
                        DatabaseUtils.addIndex(
                                db,
                                PlanDefinitionTable.getTableName(),
                                PlanDefinitionTable.clubId
                        )
                    }
                    42, 43 -> {
                        // Versions 42 and 43 share these column additions to the club table. On a
                        // path through both, the second run's ALTER statements fail because the
                        // columns already exist, and execSqlSafely only logs them.
                        execSqlSafely(db,
                                "alter table " + ClubTable.tableName + " add column "
                                        + ClubTable.clubInfoCoverImageColumn + " TEXT")
                        execSqlSafely(db,
                                "alter table " + ClubTable.tableName + " add column "
                                        + ClubTable.cityColumn + " TEXT")
                        execSqlSafely(db,
                                "alter table " + ClubTable.tableName + " add column "
                                        + ClubTable.langColumn + " TEXT")
                        execSqlSafely(db,
                                "alter table " + ClubTable.tableName + " add column "
                                        + ClubTable.androidApplicationIdColumn + " TEXT")
                        execSqlSafely(db,
                                "alter table " + ClubTable.tableName + " add column "
                                        + ClubTable.iosAppIdColumn + " TEXT")
                    }
                    44 -> {
                        // Creates the social update, group and user tables in that order, using
                        // each table class's own onCreate.
                        SocialUpdateTable().onCreate(db)
                        GroupTable().onCreate(db)
                        UserTable().onCreate(db)
                    }
                    45 -> {
                        execSqlSafely(db,
                                "alter table " + ActivityDefinitionTable.getTableName()
                                        + " add column " + ActivityDefinitionTable.descriptionColumn
                                        + " TEXT")
                        execSqlSafely(db,
                                "alter table " + ActivityDefinitionTable.getTableName()
                                        + " add column " + ActivityDefinitionTable.thumbnailColumn
                                        + " TEXT")
                        execSqlSafely(db,
                                "alter table " + ActivityDefinitionTable.getTableName()
                                        + " add column " + ActivityDefinitionTable.typeColumn
                                        + " TEXT")
                    }
                    // Adds the same type column that version 45 already added. On a path through
                    // both versions, this statement fails and execSqlSafely logs it; it takes
                    // effect only when the column is not already present.
                    46 -> execSqlSafely(db, "alter table " + ActivityDefinitionTable.getTableName()
                            + " add column " + ActivityDefinitionTable.typeColumn + " TEXT")
                    // Creates the navigation item table. Version 49 later resets that table's sync
                    // marker.
                    47 -> NavigationItemTable().onCreate(db)
                    48 -> {
                        // Adds the portal group id to clubs and sets the club sync marker to 0.
                        // Setting the marker to 0 makes the next club sync start from the
                        // beginning.
                        execSqlSafely(db, "alter table " + ClubTable.tableName
                                + " add column " + ClubTable.portalGroupIdColumn + " integer")

                        val syncPrefs = VelratoAppBase.syncPrefs
                        syncPrefs.setLastSync(0L, ClubTable.tableName)
                    }
                    49 -> {

                        // Adds the accent colour column to clubs and the coach note column to
                        // activities. It then zeroes the sync markers for both clubs and
                        // navigation items, so both tables are refetched with the new data.
                        execSqlSafely(db, "alter table " + ClubTable.tableName
                                + " add column " + ClubTable.accentColorColumn + " INTEGER")

                        execSqlSafely(db, "alter table " + ActivityTable.tableName
                                + " add column " + ActivityTable.coachNoteColumn + " TEXT")

                        val syncPrefs = VelratoAppBase.syncPrefs
                        syncPrefs.setLastSync(0L, ClubTable.tableName)

                        val prefs = VelratoAppBase.syncPrefs
                        prefs.setLastSync(0L, NavigationItemTable.tableName)
                    }
                    50 -> {
                        // Adds a position column to navigation items. Every existing row is then
                        // set to one common value; "WHERE 1" matches all rows, so no item is
                        // skipped.
                        execSqlSafely(db, "alter table " + NavigationItemTable.tableName
                                + " add column " + NavigationItemTable.positionColumn + " INTEGER")

                        // Update existing menu entries order
                        val navbarIconOrder = a_2.localUserId(VelratoAppBase.Companion)
                        execSqlSafely(db, "update "
                                + NavigationItemTable.tableName + " SET "
                                + NavigationItemTable.positionColumn + " = " + navbarIconOrder + " WHERE 1")
                    }
                    51 -> {
                        // Zeroes the activity-definition sync marker, so definitions are fetched
                        // again in full on the next sync.
                        val syncPrefs = VelratoAppBase.syncPrefs
                        syncPrefs.setLastSync(0L, ActivityDefinitionTable.getTableName())
                    }
                    52 -> {
                        // Zeroes the body metric sync marker, so body metrics are fetched again in
                        // full on the next sync.
                        val syncPrefs = VelratoAppBase.syncPrefs
                        syncPrefs.setLastSync(0L, BodyMetricTable.tableName)
                    }
                    53 -> {
                        // Writes 0 into the selected period setting whether or not it existed.
                        // Version 130 later shifts that same setting by one whenever it is
                        // present.
                        val prefs = VelratoAppBase.prefs

                        prefs.setInt(0, "usersettings.selected_period")
                    }
                    54 -> {
                        // Adds the services and print logo columns to clubs. The club sync marker
                        // is zeroed so that existing clubs receive values for the new columns.
                        execSqlSafely(db, "alter table " + ClubTable.tableName
                                + " add column " + ClubTable.servicesColumn + " TEXT")

                        execSqlSafely(db, "alter table " + ClubTable.tableName
                                + " add column " + ClubTable.printLogoColumn + " TEXT")

                        val syncPrefs = VelratoAppBase.syncPrefs
                        syncPrefs.setLastSync(0L, ClubTable.tableName)
                    }
                    55 -> {
                        // SQLite only accepts a NOT NULL column added by ALTER TABLE when it has a
                        // non-null default. The DEFAULT(1) therefore makes every existing body
                        // metric row hold 1.
                        execSqlSafely(db, "alter table " + BodyMetricTable.tableName
                                + " add column " + BodyMetricTable.isDefaultColumn
                                + " INTEGER NOT NULL DEFAULT(1)")
                    }
                    56 -> {
                        // Marks the club-scoped activity definitions for a resync through the
                        // shared tracker. The local schema is left unchanged at this version.
                        CommonSyncTimestampTracker.markForResync(CommonSyncTimestampTracker.Options.ACTIVITY_DEFINITION_CLUB)
                    }
                    62 -> {
                        // The group table is emptied before the pending_invitation column is
                        // added. The group table uses its literal name "fitgroup" here. The step
                        // then marks activities, definitions, plan definitions and body metric
                        // definitions for a resync.
                        execSqlSafely(db, "DELETE FROM fitgroup")
                        execSqlSafely(db, "alter table fitgroup add column pending_invitation INTEGER NOT NULL DEFAULT(0)")
                        CommonSyncTimestampTracker.markForResync(CommonSyncTimestampTracker.Options.ACTIVITY)
                        CommonSyncTimestampTracker.markForResync(CommonSyncTimestampTracker.Options.ACTIVITY_DEFINITION_CLUB)
                        CommonSyncTimestampTracker.markForResync(CommonSyncTimestampTracker.Options.ACTIVITY_DEFINITION)
                        CommonSyncTimestampTracker.markForResync(CommonSyncTimestampTracker.Options.PLAN_DEFINITION)
                        CommonSyncTimestampTracker.markForResync(CommonSyncTimestampTracker.Options.BODYMETRIC_DEFINITION)
                    }
                    64 -> {
                        // Marks all three plan-definition sync scopes (general, own and club) for
                        // a resync. Version 67 repeats exactly the same three calls.
                        CommonSyncTimestampTracker.markForResync(CommonSyncTimestampTracker.Options.PLAN_DEFINITION)
                        CommonSyncTimestampTracker.markForResync(CommonSyncTimestampTracker.Options.PLAN_DEFINITION_MINE)
                        CommonSyncTimestampTracker.markForResync(CommonSyncTimestampTracker.Options.PLAN_DEFINITION_CLUB)
                    }
                    65 -> {
                        // Adds the two external-origin columns to activities as nullable text.
                        // Existing activities keep null in both.
                        execSqlSafely(db, "alter table " + ActivityTable.tableName
                                + " add column " + ActivityTable.externalOriginColumn + " TEXT")
                        execSqlSafely(db, "alter table " + ActivityTable.tableName
                                + " add column " + ActivityTable.externalActivityIdColumn + " TEXT")
                    }
                    66 -> {
                        CommonSyncTimestampTracker.markForResync(CommonSyncTimestampTracker.Options.CLUB)
                    }
                    67 -> {
                        CommonSyncTimestampTracker.markForResync(CommonSyncTimestampTracker.Options.PLAN_DEFINITION)
                        CommonSyncTimestampTracker.markForResync(CommonSyncTimestampTracker.Options.PLAN_DEFINITION_MINE)
                        CommonSyncTimestampTracker.markForResync(CommonSyncTimestampTracker.Options.PLAN_DEFINITION_CLUB)
                    }
                    68 -> {
                        // Marks six sync scopes for a resync. It then creates the club feature and
                        // custom home screen tables and adds the superclub id column to clubs.
                        CommonSyncTimestampTracker.markForResync(CommonSyncTimestampTracker.Options.ACTIVITY)
                        CommonSyncTimestampTracker.markForResync(CommonSyncTimestampTracker.Options.ACTIVITY_DEFINITION_CLUB)
                        CommonSyncTimestampTracker.markForResync(CommonSyncTimestampTracker.Options.ACTIVITY_DEFINITION)
                        CommonSyncTimestampTracker.markForResync(CommonSyncTimestampTracker.Options.CLUB)
                        CommonSyncTimestampTracker.markForResync(CommonSyncTimestampTracker.Options.PLAN_DEFINITION_CLUB)
                        CommonSyncTimestampTracker.markForResync(CommonSyncTimestampTracker.Options.BANNER)
                        ClubFeatureTable().onCreate(db)
                        CustomHomeScreenSettingsTable().onCreate(db)
                        execSqlSafely(db,
                                "alter table "
                                        + ClubTable.tableName
                                        + " add column "
                                        + ClubTable.superclubIdColumn
                                        + " INTEGER"
                        )
                    }
                    69 -> {
                        CommonSyncTimestampTracker.markForResync(CommonSyncTimestampTracker.Options.CLUB)
                        // Marks clubs for a resync and creates both achievement tables. It also
                        // adds a client id column to activities and an affiliate shop link column
                        // to clubs.
                        AchievementDefinitionTable().onCreate(db)
                        AchievementInstanceTable().onCreate(db)
                        execSqlSafely(db, "alter table " + ActivityTable.tableName
                                + " add column " + ActivityTable.clientIdColumn + " TEXT")
                        execSqlSafely(db, "alter table " + ClubTable.tableName
                                + " add column " + ClubTable.affiliateShopLinkColumn + " TEXT")
                    }
                    70 -> {
                        // Plan definitions are dropped and recreated rather than altered, so every
                        // local plan row is lost. Two plan-definition columns are then added to
                        // activities, the activity-definition index is created, and all three
                        // plan-definition scopes are marked for a resync to refill the table.
                        DatabaseUtils.dropTable(db, PlanDefinitionTable.getTableName())
                        PlanDefinitionTable().onCreate(db)
                        execSqlSafely(
                                db,
                                "alter table "
                                        + ActivityTable.tableName
                                        + " add column "
                                        + ActivityTable.planDefinitionLocalIdColumn
                                        + " INTEGER"
                        )
                        execSqlSafely(
                                db,
                                "alter table "
                                        + ActivityTable.tableName
                                        + " add column "
                                        + ActivityTable.planDefinitionIdColumn
                                        + " INTEGER"
                        )
                        execSqlSafely(db, ActivityDefinitionTable.createIndexSql)
                        CommonSyncTimestampTracker.markForResync(CommonSyncTimestampTracker.Options.PLAN_DEFINITION)
                        CommonSyncTimestampTracker.markForResync(CommonSyncTimestampTracker.Options.PLAN_DEFINITION_MINE)
                        CommonSyncTimestampTracker.markForResync(CommonSyncTimestampTracker.Options.PLAN_DEFINITION_CLUB)
                    }
                    71 -> {
                        // Only the four listed build flavours repeat the version 70 rebuild:
                        // dropping plan definitions, adding the activity columns, and resyncing.
                        // Among the remaining builds, only non-coaching ones create the
                        // notification table and request a token refresh. Coaching builds outside
                        // the list do nothing at this version.
                        if (listOf("samplecoach", "sportyx", "lijfstijl", "evitazorg").contains(BuildFlavourConfig.flavour)) {
                            DatabaseUtils.dropTable(db, PlanDefinitionTable.getTableName())
                            PlanDefinitionTable().onCreate(db)
                            execSqlSafely(
                                    db,
                                    "alter table "
                                            + ActivityTable.tableName
                                            + " add column "
                                            + ActivityTable.planDefinitionLocalIdColumn
                                            + " INTEGER"
                            )
                            execSqlSafely(
                                    db,
                                    "alter table "
                                            + ActivityTable.tableName
                                            + " add column "
                                            + ActivityTable.planDefinitionIdColumn
                                            + " INTEGER"
                            )
                            execSqlSafely(db, ActivityDefinitionTable.createIndexSql)
                            CommonSyncTimestampTracker.markForResync(CommonSyncTimestampTracker.Options.PLAN_DEFINITION)
                            CommonSyncTimestampTracker.markForResync(CommonSyncTimestampTracker.Options.PLAN_DEFINITION_MINE)
                            CommonSyncTimestampTracker.markForResync(CommonSyncTimestampTracker.Options.PLAN_DEFINITION_CLUB)
                        } else if (!isCoachingEnabled) {
                            NotificationTable().onCreate(db)
                            // The single returned by refreshTokenSingle is neither subscribed nor
                            // stored here.
                            DeviceRegistrationDataMapper().refreshTokenSingle()
                        }
                    }
                    72 -> {
                        // Adds the user id and plan-instance columns to activities and a target
                        // column to body metrics. The UPDATE statements below then fill those
                        // columns for existing rows.
                        execSqlSafely(
                                db,
                                "alter table "
                                        + ActivityTable.tableName + " add column "
                                        + ActivityTable.userIdColumn + " INTEGER"
                        )
                        execSqlSafely(
                                db,
                                "alter table "
                                        + ActivityTable.tableName + " add column "
                                        + ActivityTable.planinstLocalIdColumn + " INTEGER"
                        )
                        execSqlSafely(
                                db,
                                "alter table "
                                        + ActivityTable.tableName + " add column "
                                        + ActivityTable.planinstIdColumn + " INTEGER"
                        )
                        execSqlSafely(
                                db,
                                "alter table " + BodyMetricTable.tableName + " add column "
                                        + BodyMetricTable.targetColumn + " INTEGER"
                        )
                        // Assign the existing activities to the current user
                        execSqlSafely(
                                db,
                                "UPDATE "
                                        + ActivityTable.tableName + " SET "
                                        + ActivityTable.userIdColumn + " = "
                                        + VelratoAppBase.prefs.sharedPreferences.getInt("profile.userid", 0)
                                        + " WHERE " + ActivityTable.timestampColumn + " IS NOT NULL"
                        )
                        // Assign the existing body metrics to the current user
                        execSqlSafely(
                                db,
                                "UPDATE "
                                        + BodyMetricTable.tableName + " SET "
                                        + BodyMetricTable.targetColumn + " = "
                                        + VelratoAppBase.prefs.sharedPreferences.getInt("profile.userid", 0)
                        )
                        // Runs only in non-coaching builds. These two index statements go through
                        // execSQL directly rather than execSqlSafely, so an error here propagates
                        // out of onUpgrade. After the indexes, the plan instance table is created.
                        if (!isCoachingEnabled) {
                            db.execSQL(ActivityTable.createUserIdIndexSql)
                            db.execSQL(BodyMetricTable.getCreateIndexSql())
                            PlanInstanceTable().onCreate(db)
                        }
                    }
                    73 -> {
                        CommonSyncTimestampTracker.markForResync(CommonSyncTimestampTracker.Options.CLUB)
                    }
                    74 -> CheckInBarcodeTable().onCreate(db)
                    75 -> {
                        // The plan instance table is dropped and recreated, which discards local
                        // rows. It is then marked for a resync so the data comes back from the
                        // server.
                        DatabaseUtils.dropTable(db, "plan_instance")
                        PlanInstanceTable().onCreate(db)
                        CommonSyncTimestampTracker.markForResync(CommonSyncTimestampTracker.Options.PLAN_INSTANCE)
                    }
                    76 -> {
                        // add column ActivitySetType
                        execSqlSafely(
                            db,
                            "alter table ${ActivityTable.tableName} add column ${ActivityTable.setTypeColumn} INTEGER NOT NULL DEFAULT 0"
                        )
                        // add column SecondsInSets
                        execSqlSafely(db,
                            "alter table " + ActivityTable.tableName + " add column " + ActivityTable.secondsInSetsColumn + " TEXT")
                        // add column RestsAfterSets
                        execSqlSafely(db,
                            "alter table " + ActivityTable.tableName + " add column " + ActivityTable.restsAfterSetsColumn + " TEXT")
                        // Copy rest period to rest period after sets field
                        execSqlSafely(
                            db,
                            " UPDATE " + ActivityTable.tableName + " SET " +
                                    ActivityTable.restsAfterSetsColumn + " = " +
                                    ActivityTable.instRestPeriodColumn + " || ',' || " +
                                    ActivityTable.instRestPeriodColumn + " || ',' || " +
                                    ActivityTable.instRestPeriodColumn + " || ',' || " +
                                    ActivityTable.instRestPeriodColumn + " || ',' || " +
                                    ActivityTable.instRestPeriodColumn + " WHERE " +
                                    ActivityTable.instRestPeriodColumn + " IS NOT NULL"
                        )
                        // add column isPerSide
                        execSqlSafely(
                            db,
                            "alter table ${ActivityDefinitionTable.getTableName()} add column ${ActivityDefinitionTable.isPerSideColumn} INTEGER NOT NULL DEFAULT 0"
                        )
                        // add column Notes
                        execSqlSafely(
                            db,
                            "alter table ${ActivityDefinitionTable.getTableName()} add column ${ActivityDefinitionTable.notesColumn} TEXT"
                        )
                        // add column imageUrl
                        execSqlSafely(db,
                            "alter table " + ActivityDefinitionTable.getTableName() + " add column " + ActivityDefinitionTable.imageUrlColumn + " TEXT")
                        // Copy the name column to the imageUrl
                        execSqlSafely(
                            db,
                            " UPDATE " + ActivityDefinitionTable.getTableName() + " SET " +
                                    ActivityDefinitionTable.imageUrlColumn + " = " +
                                    ActivityDefinitionTable.getNameColumn() + " WHERE " +
                                    ActivityDefinitionTable.getNameColumn() + " IS NOT NULL"
                        )
                    }
                    77 -> {
                        // The social update table is dropped and rebuilt, so stored updates are
                        // discarded. The step then adds the linked-to-next column to activities
                        // with a NOT NULL default of 0.
                        DatabaseUtils.dropTable(db, SocialUpdateTable.tableName)
                        SocialUpdateTable().onCreate(db)
                        // add column LinkedInOrder
                        execSqlSafely(
                            db,
                            "alter table ${ActivityTable.tableName} add column ${ActivityTable.linkedToNextInOrderColumn} INTEGER NOT NULL DEFAULT 0"
                        )
                    }
                    79 -> {
                        // The group table is dropped by its literal name and recreated through
                        // GroupTable. It is then marked for a resync, so groups are fetched again.
                        DatabaseUtils.dropTable(db, "fitgroup")
                        GroupTable().onCreate(db)
                        CommonSyncTimestampTracker.markForResync(CommonSyncTimestampTracker.Options.GROUPS)
                    }
                    80 -> {
                        // Adds an equipment keys text column to plan definitions. Existing rows
                        // keep null in it.
                        execSqlSafely(
                                db,
                                "alter table "
                                        + PlanDefinitionTable.getTableName()
                                        + " add column "
                                        + PlanDefinitionTable.equipmentKeys
                                        + " TEXT"
                        )
                    }
                    86, 87 -> {
                        execSqlSafely(
                                db,
                                "alter table "
                                        + PlanDefinitionTable.getTableName()
                                        + " add column "
                                        + PlanDefinitionTable.privacySetting
                                        + " INTEGER"
                        )

                        // This runs only when the target version itself is 86 or 87. An upgrade
                        // through these versions to 157 adds the column but does not write the
                        // tables version preference.
                        if (newVersion <= 87) {
                            VelratoAppBase.prefs.setInt(5, "database_tables_version")
                        }
                    }
                    92 -> {
                        // Lowers the stored filter level by one. When nothing is stored, the
                        // default 0 becomes -1.
                        val filterLevel: Int = VelratoAppBase.prefs.getInt("usersettings.workout_filter_level", 0)
                        VelratoAppBase.prefs.setInt(filterLevel - 1, "usersettings.workout_filter_level")
                    }
                    95 -> {
                        // Move workout reminders that are still at 9:00 to a random time between 16:00 and 17:00
                        val currentHour: Int = VelratoAppBase.prefs.getInt("usersettings.reminder.workout.hourofday", 0)
                        val currentMinute: Int = VelratoAppBase.prefs.getInt("usersettings.reminder.workout.minute", 0)
                        // Only reminders set to exactly 9:00 are moved; any other time is kept.
                        // nextInt(13) gives 0 to 12, and multiplying by 5 gives 0 to 60. A draw of
                        // 3 yields 16:15. A draw of 12 yields 60, which rolls over to 17:00. So
                        // there are 13 equally likely outcomes, from 16:00 through 16:55 plus
                        // 17:00.
                        if (currentHour == 9 && currentMinute == 0) {
                            var newHour: Int
                            var newMinute = Random().nextInt(13) * 5 // [0, 5, 10, 15, 20, ...60]
                            newHour = if (newMinute == 60) {
                                newMinute = 0
                                17
                            } else {
                                16
                            }
                            VelratoAppBase.prefs.setInt(newHour, "usersettings.reminder.workout.hourofday")
                            VelratoAppBase.prefs.setInt(newMinute, "usersettings.reminder.workout.minute")
                        }
                    }
                    96 -> {
                        // Instead of a full resync, the own and club plan-definition scopes are
                        // set to one fixed timestamp from the value given here. Version 98
                        // performs exactly the same two assignments.
                        val firstDecemberOf2018Timestamp = Timestamp.fromTimestamp(1543665600L)
                        CommonSyncTimestampTracker.setTimestamp(CommonSyncTimestampTracker.Options.PLAN_DEFINITION_MINE, firstDecemberOf2018Timestamp)
                        CommonSyncTimestampTracker.setTimestamp(CommonSyncTimestampTracker.Options.PLAN_DEFINITION_CLUB, firstDecemberOf2018Timestamp)
                    }
                    97 -> {
                        CommonSyncTimestampTracker.markForResync(CommonSyncTimestampTracker.Options.CLUB)
                    }
                    98 -> {
                        val firstDecemberOf2018Timestamp = Timestamp.fromTimestamp(1543665600L)
                        CommonSyncTimestampTracker.setTimestamp(CommonSyncTimestampTracker.Options.PLAN_DEFINITION_MINE, firstDecemberOf2018Timestamp)
                        CommonSyncTimestampTracker.setTimestamp(CommonSyncTimestampTracker.Options.PLAN_DEFINITION_CLUB, firstDecemberOf2018Timestamp)
                    }
                    105 -> {
                        // Marks all four plan-definition scopes for a resync: general, own, club
                        // and used.
                        CommonSyncTimestampTracker.markForResync(CommonSyncTimestampTracker.Options.PLAN_DEFINITION)
                        CommonSyncTimestampTracker.markForResync(CommonSyncTimestampTracker.Options.PLAN_DEFINITION_MINE)
                        CommonSyncTimestampTracker.markForResync(CommonSyncTimestampTracker.Options.PLAN_DEFINITION_CLUB)
                        CommonSyncTimestampTracker.markForResync(CommonSyncTimestampTracker.Options.PLAN_DEFINITION_USED)
                    }
                    109 -> {
                        // Flags every plan definition owned by the user as dirty. The own-plans
                        // scope is then marked for a resync, so locally owned plans are treated as
                        // changed on the next sync.
                        var query = "UPDATE ${PlanDefinitionTable.getTableName()} SET ${PlanDefinitionTable.dirty} = 1 WHERE ${PlanDefinitionTable.isMine} = 1"
                        execSqlSafely(db, query)

                        // Resync own plan definitions
                        CommonSyncTimestampTracker.markForResync(CommonSyncTimestampTracker.Options.PLAN_DEFINITION_MINE)
                    }
                    112 -> {
                        // Marks activity definitions, club activity definitions and clubs for a
                        // resync in one step.
                        CommonSyncTimestampTracker.markForResync(CommonSyncTimestampTracker.Options.ACTIVITY_DEFINITION)
                        CommonSyncTimestampTracker.markForResync(CommonSyncTimestampTracker.Options.ACTIVITY_DEFINITION_CLUB)
                        CommonSyncTimestampTracker.markForResync(CommonSyncTimestampTracker.Options.CLUB)
                    }
                    113 -> {
                        CommonSyncTimestampTracker.markForResync(CommonSyncTimestampTracker.Options.CLUB)
                    }
                    116 -> {
                        // Removes the display density setting. Whatever reads that key then falls
                        // back to its own default.
                        VelratoAppBase.prefs.removeSetting("usersettings.activity_list_item_display_density_option")
                    }
                    117 -> {
                        // A user counts as pro only when three conditions hold: they are logged
                        // in, the stored pro flag is set, and the last profile update happened
                        // less than the fixed millisecond window before now. A missing last-update
                        // time counts as 0, which puts it far outside the window, so the result is
                        // false.
                        val isProMember = VelratoAppBase.prefs.isLoggedIn() &&
                                VelratoAppBase.prefs.getBoolean("profile.prouser") &&
                                (System.currentTimeMillis() - VelratoAppBase.prefs.sharedPreferences.getLong("profile.lastupdate", 0L)) < 2592000000L
                        VelratoAppBase.prefs.setBoolean("member.pro", isProMember)
                    }
                    118 -> {
                        // The activity sync starts again from 90 days ago.
                        CommonSyncTimestampTracker.setTimestamp(CommonSyncTimestampTracker.Options.ACTIVITY, Timestamp.fromDaysAgo(90))
                    }
                    119 -> {
                        CommonSyncTimestampTracker.markForResync(CommonSyncTimestampTracker.Options.CLUB)
                    }
                    123 -> {
                        CommonSyncTimestampTracker.markForResync(CommonSyncTimestampTracker.Options.BODYMETRIC_DEFINITION)
                    }
                    // Only coaching builds delete the device registration token. Non-coaching
                    // builds pass through this version without any change.
                    124 -> {
                        if (isCoachingEnabled) {
                            DeviceRegistrationDataMapper().deleteToken()
                        }
                    }
                    125 -> {
                        CommonSyncTimestampTracker.markForResync(CommonSyncTimestampTracker.Options.ACTIVITY_DEFINITION_CLUB)
                        CommonSyncTimestampTracker.markForResync(CommonSyncTimestampTracker.Options.CLUB)
                    }
                    130 -> {
                        // Shifts the selected period index by one, for example from 2 to 3. -1 is
                        // the marker for no stored value, and in that case the setting is left
                        // absent rather than created.
                        val currentPeriod: Int = VelratoAppBase.prefs.getInt("usersettings.selected_period", -1)
                        if (currentPeriod != -1) {
                            VelratoAppBase.prefs.setInt(currentPeriod + 1, "usersettings.selected_period")
                        }
                    }
                    138 -> {
                        CommonSyncTimestampTracker.markForResync(CommonSyncTimestampTracker.Options.CLUB)
                    }
                    140 -> {
                        // Marks the video-on-demand content for a resync. The video table was
                        // added at version 123 through getTablesForVersion.
                        CommonSyncTimestampTracker.markForResync(CommonSyncTimestampTracker.Options.VIDEO_ON_DEMAND)
                    }
                    141 -> {
                        if (!isCoachingEnabled) {
                            // Remove staff plan definitions and resync the used ones if any were removed
                            val deletedCount = execSqlCountChanges(
                                    db,
                                    "DELETE FROM " + PlanDefinitionTable.getTableName()
                                            + " WHERE " + PlanDefinitionTable.privacySetting
                                            + " = " + Privacy.STAFF.technicalValue
                            )
                            if (deletedCount > 0) {
                                CommonSyncTimestampTracker.markForResync(CommonSyncTimestampTracker.Options.PLAN_DEFINITION_USED)
                            }
                        }
                    }
                    145 -> {
                        // Remove duplicate activities that have no actinst id
                        val tableName = ActivityTable.tableName
                        val ordColumn = ActivityTable.ordColumn
                        val definitionIdColumn = ActivityTable.activityDefinitionIdColumn
                        val userIdColumn = ActivityTable.userIdColumn
                        val timestampColumn = ActivityTable.timestampColumn
                        val groupBy = "\n        GROUP BY $ordColumn, $definitionIdColumn, $userIdColumn, $timestampColumn" +
                                "\n        HAVING COUNT(*) > 1\n    )"
                        // Deletes activity rows that have no actinst id, but only when four
                        // conditions all hold. The row's ord, definition id, user id and timestamp
                        // must each appear among the groups that have more than one row with the
                        // same four values. Each IN list is built by its own subquery over the
                        // full table, grouped the same way.
                        execSqlSafely(db,
                            "DELETE FROM $tableName\n    WHERE ${ActivityTable.actinstIdColumn} IS NULL \n    AND " +
                            "$ordColumn IN (\n        SELECT $ordColumn\n        FROM $tableName$groupBy\n    AND " +
                            "$definitionIdColumn IN (\n        SELECT $definitionIdColumn\n        FROM $tableName$groupBy\n    AND " +
                            "$userIdColumn IN (\n        SELECT $userIdColumn\n        FROM $tableName$groupBy\n    AND " +
                            "$timestampColumn IN (\n        SELECT $timestampColumn\n        FROM $tableName$groupBy"
                        )
                    }
                    146 -> {
                        // Marks activity definitions for a resync, with no schema change at this
                        // version.
                        CommonSyncTimestampTracker.markForResync(CommonSyncTimestampTracker.Options.ACTIVITY_DEFINITION)
                    }
                    147 -> {
                        CommonSyncTimestampTracker.markForResync(CommonSyncTimestampTracker.Options.CLUB)
                    }
                    152 -> {
                        // Only non-coaching builds resync the club and own plan-definition scopes
                        // at this version. HabitStreakUpdateTable is created for the same version
                        // number through getTablesForVersion.
                        if (!isCoachingEnabled) {
                            CommonSyncTimestampTracker.markForResync(CommonSyncTimestampTracker.Options.PLAN_DEFINITION_CLUB)
                            CommonSyncTimestampTracker.markForResync(CommonSyncTimestampTracker.Options.PLAN_DEFINITION_MINE)
                        }
                    }
                    156 -> {
                        // Steps run in ascending order, so preferences written earlier in the same
                        // upgrade pass are written before this reset. Examples are member.pro from
                        // version 117 and the shifted period from version 130.
                        VelratoAppBase.prefs.reset()
                    }
                    157 -> {
                        // Marks the club data for a resync at the current schema version.
                        CommonSyncTimestampTracker.markForResync(CommonSyncTimestampTracker.Options.CLUB)
                    }
                    else -> {
                        // Versions with no migration work land here and are only logged. Examples
                        // are 151 and 153, and every version below 25.
                        Logger.log("onUpgrade: hit default branch!", "FitnessDB")
                    }
                }
            }

            // Marks the transaction as successful so that endTransaction commits every step at
            // once. Both calls come only after the whole loop has finished.
            db.setTransactionSuccessful()
            db.endTransaction()

        } else {
            // db downgrade
            com.google.android.exoplayer2.util.Log.w("FitnessDB", "Drop database")

            // Only these five core tables are dropped on a downgrade or same-version call.
            // onCreate then rebuilds the schema afterwards.
            db.execSQL("drop table if exists " + PlanDefinitionTable.tableName)
            db.execSQL("drop table if exists " + ActivityDefinitionTable.TABLE_NAME)
            db.execSQL("drop table if exists " + ActivityInstructionTable.tableName)
            db.execSQL("drop table if exists " + ActivityTable.tableName)
            db.execSQL("drop table if exists " + BodyMetricTable.tableName)
            onCreate(db)
        }
    }

    companion object {

        /**
         * Executes the given SQL statement, logging instead of throwing on error.
         */
        @JvmStatic
        fun execSqlSafely(db: SQLiteDatabase, statement: String) {
            // Any exception from the statement is logged and swallowed. A failing step, such as
            // adding a column that already exists, lets the upgrade go on with its next statement.
            // The caller gets no signal that the statement failed.
            try {
                db.execSQL(statement)

            } catch (e: Exception) {
                Logger.logException(e)
            }
        }

        /**
         * Executes the given SQL statement and returns the number of changed rows, or 0 on error.
         */
        @JvmStatic
        fun execSqlCountChanges(db: SQLiteDatabase, statement: String): Int {
            var updateCount = 0

            try {
                db.execSQL(statement)
                // SQLite's changes() reports the rows modified by the most recent INSERT, UPDATE
                // or DELETE on this connection, so it must run right after the statement. If
                // execSQL throws, the count stays 0, and callers cannot tell an error apart from
                // zero matching rows.
                updateCount = db.compileStatement("SELECT changes()").simpleQueryForLong().toInt()

            } catch (e: Exception) {
                Logger.logException(e)
            }

            return updateCount
        }
    }
}
