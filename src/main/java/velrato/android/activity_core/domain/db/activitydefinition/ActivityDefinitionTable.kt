/*
 * Declares the schema of the activity definition table: onCreate runs the create-table statement
 * and then the type index, and the companion holds the column names that the SQL strings and other
 * callers share. Several constants are aliases of one physical column (remoteIdColumn of idColumn,
 * maleNameColumn and titleColumn of nameColumn, cardioActivityColumn and isStrengthColumn of the
 * two flags), so renaming a base constant renames every alias with it.
 */
package velrato.android.activity_core.domain.db.activitydefinition

import android.database.sqlite.SQLiteDatabase
import velrato.android.common.domain.db.DatabaseTable

/**
 * The activity definitions ("activitydef", as the given diary queries name it). Rows are keyed by the definition's remote id, which
 * ActivityTable stores under the same column name.
 */
class ActivityDefinitionTable : DatabaseTable {

    /**
     * The table must exist before its index; createIndexSql has "if not exists", but
     * createTableSql has no such guard and fails if activitydef is already there.
     */
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(createTableSql)
        db.execSQL(createIndexSql)
    }

    /**
     * Because nothing is done for any oldVersion here, a column added to createTableSql exists
     * only in databases created afterwards unless the upgrade in FitnessDatabase adds it.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int) {
        // Older versions are upgraded column by column in FitnessDatabase.
    }

    companion object {
        /**
         * Used by createTableSql, createIndexSql and by the TABLE, TABLE_NAME and getTableName
         * aliases.
         */
        const val tableName: String = "activitydef"

        /**
         * Declared "integer primary key", so SQLite uses it as the rowid, and insert returns the
         * definition's id itself.
         */
        const val idColumn: String = "actdefid"
        /**
         * An alias, not a second column: a value written under remoteIdColumn ends up in actdefid.
         */
        const val remoteIdColumn: String = idColumn
        const val nameColumn: String = "name"
        /** The definition's one name, which the diary-day rows select and read as title and (male) display name. */
        const val maleNameColumn: String = nameColumn
        /**
         * A column of its own, while the male name shares the plain name column.
         */
        const val femaleNameColumn: String = "name_female"
        /**
         * Another alias of name, so title and male name always read the same stored value.
         */
        const val titleColumn: String = nameColumn
        const val subtitleColumn: String = "subtitle"
        const val descriptionColumn: String = "description"
        const val notesColumn: String = "notes"
        const val typeColumn: String = "type"
        const val categoryColumn: String = "category"
        const val difficultyColumn: String = "difficulty"
        const val durationColumn: String = "duration"
        const val metColumn: String = "met"
        const val metricColumn: String = "metric"
        const val equipmentColumn: String = "equipment"
        const val equipmentKeysColumn: String = "equipment_keys"
        const val primaryMuscleGroupsColumn: String = "primary_muscle_groups"
        const val secondaryMuscleGroupsColumn: String = "secondary_muscle_groups"
        const val thumbnailColumn: String = "thumbnail"
        const val imageUrlColumn: String = "image_url"
        const val iconColumn: String = "icon"
        const val colorColumn: String = "color"
        const val diaryInfoColumn: String = "diary_info"
        const val cardioFlagColumn: String = "cardio"
        /**
         * cardioActivityColumn and isStrengthColumn name the same two flags, which default to 0
         * when an insert leaves them out.
         */
        const val cardioActivityColumn: String = cardioFlagColumn
        const val strengthFlagColumn: String = "strength"
        const val isStrengthColumn: String = strengthFlagColumn
        const val isPerSideColumn: String = "is_per_side"
        const val isProOnlyColumn: String = "pro_only"
        /**
         * Unlike the other flags, is_public and active default to 1, so a row inserted without
         * them counts as public and active.
         */
        const val isPublicColumn: String = "is_public"
        const val activeColumn: String = "active"
        /**
         * club_id and client_id are created as text, user_id as integer; ActivityQueryBuilder
         * tests user_id and club_id only for IS NOT NULL.
         */
        const val clubIdColumn: String = "club_id"
        const val clientIdColumn: String = "client_id"
        const val userIdColumn: String = "user_id"
        /**
         * timestamp and modified are integers with no default, so they stay NULL when the mapper
         * leaves them out.
         */
        const val timestampColumn: String = "timestamp"
        const val modifiedColumn: String = "modified"
        /**
         * Created "not null default 0", yet ActivityQueryBuilder still wraps it in IFNULL when it
         * leaves out deleted rows.
         */
        const val deletedColumn: String = "deleted"
        const val urlIdColumn: String = "url_id"
        const val isAddableColumn: String = "is_addable"
        const val searchFieldColumn: String = "search_field"
        const val contentTypeColumn: String = "content_type"
        const val primaryMuscleGroupKeysColumn: String = "primary_muscle_group_keys"
        const val secondaryMuscleGroupKeysColumn: String = "secondary_muscle_group_keys"
        const val maleVideoColumn: String = "video_male"
        const val femaleVideoColumn: String = "video_female"
        const val maleStillColumn: String = "still_male"
        const val femaleStillColumn: String = "still_female"
        /**
         * Named ord because ORDER is an SQL keyword and could not be a bare column name.
         */
        const val orderColumn: String = "ord"
        const val gpsTrackableColumn: String = "gps_trackable"
        const val usesWeightsColumn: String = "uses_weights"
        const val readOnlyColumn: String = "read_only"
        const val isClassColumn: String = "is_class"
        const val hasDistanceColumn: String = "has_distance"
        const val has3dAnimationColumn: String = "has_3d_animation"
        const val avatarRotationColumn: String = "avatar_rotation"
        const val avatarScaleColumn: String = "avatar_scale"
        const val isYogaColumn: String = "is_yoga"
        const val isStandingAnimationColumn: String = "is_standing_animation"
        const val setTypeColumn: String = "set_type"
        const val repsInSetsColumn: String = "reps_in_sets"
        const val secondsInSetsColumn: String = "seconds_in_sets"
        const val restAfterSetsColumn: String = "rest_after_sets"
        const val restPeriodAfterExerciseColumn: String = "rest_period_after_exercise"
        const val maleYoutubeIdColumn: String = "youtube_id_male"
        const val femaleYoutubeIdColumn: String = "youtube_id_female"
        const val avatarTypeColumn: String = "avatar_type"
        const val externalVideoIdColumn: String = "external_video_id"

        // Names under which other callers read the same columns.
        const val TABLE: String = tableName
        const val TABLE_NAME: String = tableName
        const val ID: String = idColumn
        const val REMOTE_ID: String = remoteIdColumn
        const val NAME: String = nameColumn
        const val TYPE: String = typeColumn
        const val THUMB: String = thumbnailColumn
        /**
         * The one legacy name with a column of its own, thumbnail_female, which createTableSql
         * declares next to thumbnail.
         */
        const val THUMB_FEMALE: String = "thumbnail_female"
        const val EQUIPMENT_NAMES: String = equipmentColumn
        const val EQUIPMENT_KEYS: String = equipmentKeysColumn
        /**
         * Created as "integer not null default 0", just before the timestamp column.
         */
        const val COUNT: String = "count"

        @JvmStatic
        fun getTableName(): String = tableName

        @JvmStatic
        fun getNameColumn(): String = nameColumn

        /**
         * Built once when the companion is initialised. Aliases such as remoteIdColumn or
         * titleColumn must not be added here, or the statement would declare a column twice and
         * fail. ContentValues match columns by name, so the order here does not have to follow the
         * mapper.
         */
        val createTableSql: String =
            "create table $tableName (" +
                    "$idColumn integer primary key, " +
                    "$nameColumn text, $femaleNameColumn text, " +
                    "$subtitleColumn text, $descriptionColumn text, $notesColumn text, " +
                    "$typeColumn integer, $categoryColumn text, $difficultyColumn integer, " +
                    "$durationColumn integer, $metColumn real, $metricColumn text, " +
                    "$equipmentColumn text, $equipmentKeysColumn text, " +
                    "$primaryMuscleGroupsColumn text, $secondaryMuscleGroupsColumn text, " +
                    "$thumbnailColumn text, $THUMB_FEMALE text, $imageUrlColumn text, $iconColumn text, " +
                    "$colorColumn text, $diaryInfoColumn text, " +
                    "$cardioFlagColumn integer not null default 0, $strengthFlagColumn integer not null default 0, " +
                    "$isPerSideColumn integer not null default 0, $isProOnlyColumn integer not null default 0, " +
                    "$isPublicColumn integer not null default 1, $activeColumn integer not null default 1, " +
                    "$clubIdColumn text, $clientIdColumn text, $userIdColumn integer, " +
                    "$urlIdColumn text, " +
                    "$isAddableColumn integer, " +
                    "$searchFieldColumn text, " +
                    "$contentTypeColumn integer, " +
                    "$primaryMuscleGroupKeysColumn text, " +
                    "$secondaryMuscleGroupKeysColumn text, " +
                    "$maleVideoColumn text, " +
                    "$femaleVideoColumn text, " +
                    "$maleStillColumn text, " +
                    "$femaleStillColumn text, " +
                    "$orderColumn integer, " +
                    "$gpsTrackableColumn integer, " +
                    "$usesWeightsColumn integer, " +
                    "$readOnlyColumn integer, " +
                    "$isClassColumn integer, " +
                    "$hasDistanceColumn integer, " +
                    "$has3dAnimationColumn integer, " +
                    "$avatarRotationColumn real, " +
                    "$avatarScaleColumn real, " +
                    "$isYogaColumn integer, " +
                    "$isStandingAnimationColumn integer, " +
                    "$setTypeColumn integer, " +
                    "$repsInSetsColumn text, " +
                    "$secondsInSetsColumn text, " +
                    "$restAfterSetsColumn text, " +
                    "$restPeriodAfterExerciseColumn integer, " +
                    "$maleYoutubeIdColumn text, " +
                    "$femaleYoutubeIdColumn text, " +
                    "$avatarTypeColumn integer, " +
                    "$externalVideoIdColumn text, " +
                    "$COUNT integer not null default 0, " +
                    "$timestampColumn integer, $modifiedColumn integer, $deletedColumn integer not null default 0);"

        /**
         * The name expands to activitydef_type_idx.
         */
        val createIndexSql: String =
            "create index if not exists ${tableName}_${typeColumn}_idx on $tableName ($typeColumn);"
    }
}
