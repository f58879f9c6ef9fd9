/*
 * Defines the SQLite schema of the activity-instance table: its column names, the create-table
 * statement, five index statements and the alter statements that bring an older database forward.
 * onCreate runs the create-table statement and then each index statement, so a fresh database gets
 * every column at once. onUpgrade only adds columns, and each block is tied to one exact old
 * version. The companion's constants supply the column names for queries built elsewhere, such as
 * the unsynced-activity select, and planInstanceSelection builds a where-fragment that matches
 * rows of one plan instance by server id or local id.
 */
package velrato.android.activity_core.domain.db.activity

import android.database.sqlite.SQLiteDatabase

import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionTable
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionTable
import velrato.android.common.domain.db.DatabaseTable
import velrato.android.common.domain.db.DatabaseUtils

class ActivityTable : DatabaseTable {

    /**
     * Each block tests oldVersion for equality, not for a range, so one call adds only the columns
     * of that single step. For example, a call with 118 adds event_id and its index but not
     * original_activity_instance_id, which needs a call with 122. A database several versions
     * behind gets all the columns only if the caller runs onUpgrade once per intermediate version.
     * Running a block on a table that already has the column makes SQLite reject the alter
     * statement.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int) {
        if (oldVersion == 3) {
            db.execSQL(
                StringBuilder("alter table ").apply {
                    append(tableName)
                    append(" add column ")
                    append(personalNoteColumn)
                    append(" TEXT")
                }.toString()
            )
        }

        if (oldVersion == 118) {
            db.execSQL(
                StringBuilder("alter table ").apply {
                    append(tableName)
                    append(" add column ")
                    append(eventIdColumn)
                    append(" TEXT")
                }.toString()
            )
            // The index is built only after the alter above, because create index needs the
            // event_id column to exist.
            DatabaseUtils.execSqlSafely(db, createEventIdIndexSql)
        }

        if (oldVersion == 122) {
            db.execSQL(
                StringBuilder("alter table ").apply {
                    append(tableName)
                    append(" add column ")
                    append(originalActivityInstanceIdColumn)
                    append(" INTEGER")
                }.toString()
            )
        }

        // The pause, resume, manual usage and floor markers and the training-session links come
        // with the training session tables of version 126.
        if (oldVersion == 126) {
            // Each of the six columns gets its own alter statement, since an SQLite alter table
            // statement adds just one column, and every one of them is typed INTEGER.
            listOf(
                pauseColumn, resumeColumn, manualUsageColumn, floorColumn,
                trainingSessionActivityInstanceRemoteIdColumn, trainingSessionActivityInstanceLocalIdColumn
            ).forEach {
                db.execSQL(
                    StringBuilder("alter table ").apply {
                        append(tableName)
                        append(" add column ")
                        append(it)
                        append(" INTEGER")
                    }.toString()
                )
            }
        }

        if (oldVersion == 136) {
            db.execSQL(
                StringBuilder("alter table ").apply {
                    append(tableName)
                    append(" add column ")
                    append(deviceIdColumn)
                    append(" INTEGER")
                }.toString()
            )
        }

        if (oldVersion == 138) {
            db.execSQL(
                StringBuilder("alter table ").apply {
                    append(tableName)
                    append(" add column ")
                    append(rpeColumn)
                    append(" INTEGER")
                }.toString()
            )
        }
    }

    /**
     * createTableSql already lists every column that onUpgrade can add, so a new database needs no
     * upgrade steps. The table must be created before the indexes, which name its columns.
     */
    override fun onCreate(db: SQLiteDatabase) {
        with(db) {
            execSQL(createTableSql)
            execSQL(createDefinitionIndexSql)
            execSQL(createPlanDefinitionIndexSql)
            execSQL(createTimestampIndexSql)
            execSQL(createUserIdIndexSql)
            execSQL(createEventIdIndexSql)
        }
    }

    companion object {
        const val tableName: String = "actinst"

        /**
         * This is the local autoincrement row key. It is separate from actinstid, which stays null
         * until the row has a server-side id.
         */
        const val idColumn: String = "_id"
        const val actinstIdColumn: String = "actinstid"

        /**
         * Declared val rather than const, so the name is read at runtime from
         * ActivityDefinitionTable, and both tables use the same column name.
         */
        val activityDefinitionIdColumn: String = ActivityDefinitionTable.idColumn
        const val userIdColumn: String = "user_id"
        const val doneColumn: String = "done"
        const val kcalColumn: String = "kcal"
        const val instRestPeriodColumn: String = "inst_rest_period"
        const val instRestAfterExerciseColumn: String = "inst_rest_after_exercise"
        const val coachNoteColumn: String = "coach_note"
        const val personalNoteColumn: String = "personal_note"
        const val externalActivityIdColumn: String = "external_activity_id"
        const val externalOriginColumn: String = "external_origin"
        const val clientIdColumn: String = "client_id"
        const val eventIdColumn: String = "event_id"
        const val originalActivityInstanceIdColumn: String = "original_activity_instance_id"

        const val stepsColumn: String = "steps"
        const val durationColumn: String = "duration"
        const val distanceColumn: String = "distance"
        const val speedColumn: String = "speed"

        const val setTypeColumn: String = "set_type"
        const val repsColumn: String = "reps"
        const val secondsInSetsColumn: String = "seconds_in_sets"
        /**
         * reps and weights are stored as blobs, while seconds_in_sets and rests_after_sets are
         * stored as text.
         */
        const val weightsColumn: String = "weights"
        const val restsAfterSetsColumn: String = "rests_after_sets"
        const val linkedToNextInOrderColumn: String = "linked_to_next_in_order"

        const val planinstLocalIdColumn: String = "planinst_local_id"
        const val planinstIdColumn: String = "planinstid"
        const val planDefinitionLocalIdColumn: String = "plan_definition_local_id"
        val planDefinitionIdColumn: String = PlanDefinitionTable.planId
        const val dayIdColumn: String = "dayid"
        const val dayNameColumn: String = "dayname"
        const val deviceIdColumn: String = "device_id"
        const val rpeColumn: String = "rpe"

        /**
         * modified is declared not null, as are the activity definition id, set_type and
         * linked_to_next_in_order. An insert that omits any of these fails the constraint.
         */
        const val modifiedColumn: String = "modified"
        const val timestampColumn: String = "timestamp"
        const val ordColumn: String = "ord"
        const val dirtyColumn: String = "dirty"
        /**
         * findUnsyncedAsync keeps only rows where this column is 0.
         */
        const val deletedColumn: String = "deleted"

        // Markers of pause/resume, manual-usage and floor rows, null on an ordinary activity.
        const val pauseColumn: String = "pause"
        const val resumeColumn: String = "resume"
        const val manualUsageColumn: String = "manual_usage"
        const val floorColumn: String = "floor"
        // The training-session activity instance this row belongs to, by remote or local id.
        const val trainingSessionActivityInstanceRemoteIdColumn: String = "training_session_activity_instance_remote_id"
        const val trainingSessionActivityInstanceLocalIdColumn: String = "training_session_activity_instance_local_id"

        // Names under which other callers read the same columns.
        const val TABLE: String = tableName
        val ACTIVITY_DEFINITION_ID: String = activityDefinitionIdColumn
        const val USER_ID: String = userIdColumn
        const val TIMESTAMP: String = timestampColumn
        const val ORDER: String = ordColumn
        const val DELETED: String = deletedColumn
        const val PAUSE: String = pauseColumn
        const val RESUME: String = resumeColumn
        const val MANUAL_USAGE: String = manualUsageColumn
        const val FLOOR: String = floorColumn
        const val TRAINING_SESSION_ACTIVITY_INSTANCE_REMOTE_ID: String = trainingSessionActivityInstanceRemoteIdColumn
        const val TRAINING_SESSION_ACTIVITY_INSTANCE_LOCAL_ID: String = trainingSessionActivityInstanceLocalIdColumn

        /**
         * The string is built once, when the companion is initialised. The last column closes both
         * the column list and the statement with ");", so a column appended later must take that
         * closing text over.
         */
        val createTableSql: String = StringBuilder("create table ").apply {
            append(tableName)
            append(" (")

            append(idColumn)
            append(" integer primary key autoincrement,")

            append(actinstIdColumn)
            append(" integer,")

            append(activityDefinitionIdColumn)
            append(" integer not null,")

            append(userIdColumn)
            append(" integer,")

            append(ordColumn)
            append(" integer,")

            append(doneColumn)
            append(" integer,")

            append(kcalColumn)
            append(" real,")

            append(coachNoteColumn)
            append(" text,")

            append(personalNoteColumn)
            append(" text,")

            append(dirtyColumn)
            append(" integer,")

            append(deletedColumn)
            append(" integer,")

            append(timestampColumn)
            append(" integer,")

            append(modifiedColumn)
            append(" integer not null,")

            append(repsColumn)
            append(" blob,")

            append(weightsColumn)
            append(" blob,")

            append(secondsInSetsColumn)
            append(" text,")

            append(restsAfterSetsColumn)
            append(" text,")

            append(setTypeColumn)
            append(" integer not null,")

            append(distanceColumn)
            append(" real,")

            append(speedColumn)
            append(" real,")

            append(durationColumn)
            append(" integer,")

            append(instRestAfterExerciseColumn)
            append(" integer,")

            append(stepsColumn)
            append(" integer,")

            append(planDefinitionLocalIdColumn)
            append(" integer,")

            append(planDefinitionIdColumn)
            append(" integer,")

            append(planinstIdColumn)
            append(" integer,")

            append(planinstLocalIdColumn)
            append(" integer,")

            append(dayIdColumn)
            append(" integer,")

            append(externalActivityIdColumn)
            append(" text,")

            append(externalOriginColumn)
            append(" text,")

            append(clientIdColumn)
            append(" text,")

            append(eventIdColumn)
            append(" text,")

            append(deviceIdColumn)
            append(" integer,")

            append(originalActivityInstanceIdColumn)
            append(" integer,")

            append(dayNameColumn)
            append(" text,")

            append(rpeColumn)
            append(" integer,")

            append(pauseColumn)
            append(" integer,")

            append(resumeColumn)
            append(" integer,")

            append(manualUsageColumn)
            append(" integer,")

            append(floorColumn)
            append(" integer,")

            append(trainingSessionActivityInstanceRemoteIdColumn)
            append(" integer,")

            append(trainingSessionActivityInstanceLocalIdColumn)
            append(" integer,")

            append(linkedToNextInOrderColumn)
            append(" integer not null);")
        }.toString()

        /**
         * Index names follow the pattern table_column_idx. The exact name here depends on the
         * value borrowed from ActivityDefinitionTable.
         */
        val createDefinitionIndexSql: String = StringBuilder("create index ").apply {
            append(tableName)
            append("_")
            append(activityDefinitionIdColumn)
            append("_idx on ")
            append(tableName)
            append(" (")
            append(activityDefinitionIdColumn)
            append(");")
        }.toString()

        /**
         * The column name comes from PlanDefinitionTable.planId, so the index name and the indexed
         * column both follow that value.
         */
        val createPlanDefinitionIndexSql: String = StringBuilder("create index ").apply {
            append(tableName)
            append("_")
            append(planDefinitionIdColumn)
            append("_idx on ")
            append(tableName)
            append(" (")
            append(planDefinitionIdColumn)
            append(");")
        }.toString()

        /**
         * This produces "create index actinst_timestamp_idx on actinst (timestamp);", an index on
         * the column that findUnsyncedAsync orders by.
         */
        val createTimestampIndexSql: String = StringBuilder("create index ").apply {
            append(tableName)
            append("_")
            append(timestampColumn)
            append("_idx on ")
            append(tableName)
            append(" (")
            append(timestampColumn)
            append(");")
        }.toString()

        val createUserIdIndexSql: String = StringBuilder("create index ").apply {
            append(tableName)
            append("_")
            append(userIdColumn)
            append("_idx on ")
            append(tableName)
            append(" (")
            append(userIdColumn)
            append(");")
        }.toString()

        /**
         * This statement is shared by onCreate and by the upgrade from version 118, so new and
         * upgraded databases get the same index name.
         */
        val createEventIdIndexSql: String = StringBuilder("create index ").apply {
            append(tableName)
            append("_")
            append(eventIdColumn)
            append("_idx on ")
            append(tableName)
            append(" (")
            append(eventIdColumn)
            append(");")
        }.toString()

        /**
         * Both ids are written straight into the SQL text, and a null id becomes the literal null.
         * Because "= null" is never true in SQL, that branch then matches nothing. The "> 0"
         * checks stop an id of 0 from matching rows whose column is 0. For example, localId 7 and
         * serverId null give "((planinstid = null AND planinstid > 0) OR (planinst_local_id = 7
         * AND planinst_local_id > 0))", which matches only rows with local id 7.
         */
        fun planInstanceSelection(localId: Long?, serverId: Long?) =
            "(($planinstIdColumn = $serverId AND $planinstIdColumn > 0) OR " +
                    "($planinstLocalIdColumn = $localId AND $planinstLocalIdColumn > 0))"
    }
}
