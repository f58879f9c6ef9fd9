/*
 * Converts activity definitions between ActivityDefinitionTable rows, API JSON models and
 * ActivityDefinition objects. fromCursor and fromJsonModel fill the same constructor field for
 * field with the same fallbacks (CARDIO type, NOVICE difficulty, REPS set type, MALE avatar, zero
 * numbers, empty name, urlId and searchField), so both read paths give equal results for equal
 * data. toContentValues writes the row back keyed by the remote id and adds cardio and strength
 * flag columns derived from the type, which neither read path uses. Key and set lists travel as
 * comma separated strings through the Mapper base helpers.
 */
package velrato.android.activity_core.domain.model.activitydefinition

import android.content.ContentValues
import android.database.Cursor
import velrato.android.activity_core.domain.api.activitydefinition.jsonmodel.ActivityDefinitionJsonModel
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionTable as T
import velrato.android.activity_core.domain.db.flag
import velrato.android.activity_core.domain.db.floatOrNull
import velrato.android.activity_core.domain.db.intOrNull
import velrato.android.activity_core.domain.db.longOrNull
import velrato.android.activity_core.domain.db.stringOrNull
import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.common.data.Mapper
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.domain.model.avatartype.AvatarType
import velrato.android.common.domain.model.difficulty.Difficulty
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Maps ActivityDefinitionTable rows to ActivityDefinition objects and back. Instructions live in
 * their own table, so a definition read here has none until they are attached.
 */
class ActivityDefinitionMapper @Inject constructor() : Mapper(),
    Mapper.CursorMapper<ActivityDefinition>,
    Mapper.ContentValuesMapper<ActivityDefinition>,
    Mapper.JsonModelMapper<ActivityDefinitionJsonModel, ActivityDefinition> {

    @Inject
    lateinit var userDetails: UserDetails

    /**
     * Reads the cursor's current row; boolean columns go through flag, and only name, urlId and
     * searchField fall back to an empty string, while the other text columns stay null.
     */
    override fun fromCursor(cursor: Cursor): ActivityDefinition {
        // maleThumbId reads the thumbnail column and femaleThumbId the THUMB_FEMALE column, the
        // same pair toContentValues writes. The three set lists pass through toIntList, so
        // unparseable entries vanish instead of failing the read.
        return ActivityDefinition(
            remoteId = cursor.longOrNull(T.idColumn) ?: 0L,
            name = cursor.stringOrNull(T.nameColumn) ?: "",
            description = cursor.stringOrNull(T.descriptionColumn),
            urlId = cursor.stringOrNull(T.urlIdColumn) ?: "",
            isAddable = cursor.flag(T.isAddableColumn),
            searchField = cursor.stringOrNull(T.searchFieldColumn) ?: "",
            type = Type.fromId(cursor.intOrNull(T.typeColumn) ?: Type.CARDIO.id),
            contentType = cursor.intOrNull(T.contentTypeColumn),
            difficulty = Difficulty.fromId(cursor.intOrNull(T.difficultyColumn) ?: Difficulty.NOVICE.id),
            equipment = cursor.stringOrNull(T.equipmentColumn),
            equipmentKeys = commaSeperatedStringToList(cursor.stringOrNull(T.equipmentKeysColumn)),
            primaryMuscleGroups = cursor.stringOrNull(T.primaryMuscleGroupsColumn),
            primaryMuscleGroupKeys = commaSeperatedStringToList(cursor.stringOrNull(T.primaryMuscleGroupKeysColumn)),
            secondaryMuscleGroups = cursor.stringOrNull(T.secondaryMuscleGroupsColumn),
            secondaryMuscleGroupKeys = commaSeperatedStringToList(cursor.stringOrNull(T.secondaryMuscleGroupKeysColumn)),
            duration = Duration(cursor.longOrNull(T.durationColumn) ?: 0L, TimeUnit.SECONDS),
            maleVideoFileName = cursor.stringOrNull(T.maleVideoColumn),
            femaleVideoFileName = cursor.stringOrNull(T.femaleVideoColumn),
            maleStillFileName = cursor.stringOrNull(T.maleStillColumn),
            femaleStillFileName = cursor.stringOrNull(T.femaleStillColumn),
            maleThumbId = cursor.stringOrNull(T.thumbnailColumn),
            femaleThumbId = cursor.stringOrNull(T.THUMB_FEMALE),
            order = cursor.intOrNull(T.orderColumn) ?: 0,
            gpsTrackable = cursor.intOrNull(T.gpsTrackableColumn) ?: 0,
            met = cursor.floatOrNull(T.metColumn) ?: 0f,
            clubId = cursor.longOrNull(T.clubIdColumn),
            isProOnly = cursor.flag(T.isProOnlyColumn),
            usesWeights = cursor.flag(T.usesWeightsColumn),
            readOnly = cursor.flag(T.readOnlyColumn),
            isClass = cursor.flag(T.isClassColumn),
            hasDistance = cursor.flag(T.hasDistanceColumn),
            has3dAnimation = cursor.flag(T.has3dAnimationColumn),
            avatarRotation = cursor.floatOrNull(T.avatarRotationColumn),
            avatarScale = cursor.floatOrNull(T.avatarScaleColumn),
            isYogaActivity = cursor.flag(T.isYogaColumn),
            isStandingAnimation = cursor.flag(T.isStandingAnimationColumn),
            setType = SetType.fromId(cursor.intOrNull(T.setTypeColumn) ?: SetType.REPS.id),
            repsInSets = toIntList(cursor.stringOrNull(T.repsInSetsColumn)),
            secondsInSets = toIntList(cursor.stringOrNull(T.secondsInSetsColumn)),
            restAfterSets = toIntList(cursor.stringOrNull(T.restAfterSetsColumn)),
            restPeriodAfterExercise = cursor.intOrNull(T.restPeriodAfterExerciseColumn) ?: 0,
            maleYoutubeId = cursor.stringOrNull(T.maleYoutubeIdColumn),
            femaleYoutubeId = cursor.stringOrNull(T.femaleYoutubeIdColumn),
            avatarType = AvatarType.fromId(cursor.intOrNull(T.avatarTypeColumn) ?: AvatarType.MALE.id),
            instructions = emptyList(),
            externalVideoId = cursor.stringOrNull(T.externalVideoIdColumn),
            category = ActivityCategory.fromId(cursor.stringOrNull(T.categoryColumn)),
            deleted = cursor.flag(T.deletedColumn)
        )
    }

    /** A definition from the API: its keys are the table's columns, so it reads as a row does. */
    override fun fromJsonModel(model: ActivityDefinitionJsonModel): ActivityDefinition {
        // Flags are true only when the model's value is exactly 1; null or any other number gives
        // false, e.g. pro_only 2 reads as not pro only. Missing ids and counts become 0, as in
        // fromCursor.
        return ActivityDefinition(
            remoteId = model.actdefid ?: 0L,
            name = model.name ?: "",
            description = model.description,
            urlId = model.url_id ?: "",
            isAddable = (model.is_addable == 1),
            searchField = model.search_field ?: "",
            type = Type.fromId(model.type ?: Type.CARDIO.id),
            contentType = model.content_type,
            difficulty = Difficulty.fromId(model.difficulty ?: Difficulty.NOVICE.id),
            equipment = model.equipment,
            equipmentKeys = commaSeperatedStringToList(model.equipment_keys),
            primaryMuscleGroups = model.primary_muscle_groups,
            primaryMuscleGroupKeys = commaSeperatedStringToList(model.primary_muscle_group_keys),
            secondaryMuscleGroups = model.secondary_muscle_groups,
            secondaryMuscleGroupKeys = commaSeperatedStringToList(model.secondary_muscle_group_keys),
            duration = Duration(model.duration ?: 0L, TimeUnit.SECONDS),
            maleVideoFileName = model.video_male,
            femaleVideoFileName = model.video_female,
            maleStillFileName = model.still_male,
            femaleStillFileName = model.still_female,
            maleThumbId = model.thumbnail,
            femaleThumbId = model.thumbnail_female,
            order = model.ord ?: 0,
            gpsTrackable = model.gps_trackable ?: 0,
            met = model.met ?: 0f,
            clubId = model.club_id,
            isProOnly = (model.pro_only == 1),
            usesWeights = (model.uses_weights == 1),
            readOnly = (model.read_only == 1),
            isClass = (model.is_class == 1),
            hasDistance = (model.has_distance == 1),
            has3dAnimation = (model.has_3d_animation == 1),
            avatarRotation = model.avatar_rotation,
            avatarScale = model.avatar_scale,
            isYogaActivity = (model.is_yoga == 1),
            isStandingAnimation = (model.is_standing_animation == 1),
            setType = SetType.fromId(model.set_type ?: SetType.REPS.id),
            repsInSets = toIntList(model.reps_in_sets),
            secondsInSets = toIntList(model.seconds_in_sets),
            restAfterSets = toIntList(model.rest_after_sets),
            restPeriodAfterExercise = model.rest_period_after_exercise ?: 0,
            maleYoutubeId = model.youtube_id_male,
            femaleYoutubeId = model.youtube_id_female,
            avatarType = AvatarType.fromId(model.avatar_type ?: AvatarType.MALE.id),
            instructions = emptyList(),
            externalVideoId = model.external_video_id,
            category = ActivityCategory.fromId(model.category),
            deleted = (model.deleted == 1)
        )
    }

    /**
     * Maps each model in order, one definition per model.
     */
    override fun fromJsonModels(models: List<ActivityDefinitionJsonModel>): List<ActivityDefinition> =
        models.map { fromJsonModel(it) }

    /**
     * Writes every field, nullable ones as SQL null, so an update with these values replaces all
     * the listed columns.
     */
    override fun toContentValues(entity: ActivityDefinition): ContentValues {
        val cv = ContentValues()
        // The remote id goes into the id column, which fromCursor reads back as remoteId.
        cv.put(T.idColumn, entity.remoteId)
        cv.put(T.nameColumn, entity.name)
        cv.put(T.descriptionColumn, entity.description)
        cv.put(T.urlIdColumn, entity.urlId)
        // Booleans are stored as 1 or 0 through the private toInt below.
        cv.put(T.isAddableColumn, entity.isAddable.toInt())
        cv.put(T.searchFieldColumn, entity.searchField)
        cv.put(T.typeColumn, entity.type.id)
        // The cardio and strength flags are derived from type: a CARDIO definition writes 1 and 0,
        // a STRENGTH one 0 and 1.
        cv.put(T.cardioFlagColumn, (entity.type == Type.CARDIO).toInt())
        cv.put(T.strengthFlagColumn, (entity.type == Type.STRENGTH).toInt())
        cv.put(T.contentTypeColumn, entity.contentType)
        cv.put(T.difficultyColumn, entity.difficulty.id)
        cv.put(T.equipmentColumn, entity.equipment)
        // Key lists are joined into the comma separated form that fromCursor splits again.
        cv.put(T.equipmentKeysColumn, toCommaSeparatedString(entity.equipmentKeys))
        cv.put(T.primaryMuscleGroupsColumn, entity.primaryMuscleGroups)
        cv.put(T.primaryMuscleGroupKeysColumn, toCommaSeparatedString(entity.primaryMuscleGroupKeys))
        cv.put(T.secondaryMuscleGroupsColumn, entity.secondaryMuscleGroups)
        cv.put(T.secondaryMuscleGroupKeysColumn, toCommaSeparatedString(entity.secondaryMuscleGroupKeys))
        // Duration is stored in whole seconds, the unit both read paths use.
        cv.put(T.durationColumn, entity.duration.toSeconds())
        cv.put(T.maleVideoColumn, entity.maleVideoFileName)
        cv.put(T.femaleVideoColumn, entity.femaleVideoFileName)
        cv.put(T.maleStillColumn, entity.maleStillFileName)
        cv.put(T.femaleStillColumn, entity.femaleStillFileName)
        // The male thumbnail id goes to the plain thumbnail column, mirroring fromCursor.
        cv.put(T.thumbnailColumn, entity.maleThumbId)
        cv.put(T.THUMB_FEMALE, entity.femaleThumbId)
        cv.put(T.orderColumn, entity.order)
        cv.put(T.gpsTrackableColumn, entity.gpsTrackable)
        cv.put(T.metColumn, entity.met)
        cv.put(T.clubIdColumn, entity.clubId)
        cv.put(T.isProOnlyColumn, entity.isProOnly.toInt())
        cv.put(T.usesWeightsColumn, entity.usesWeights.toInt())
        cv.put(T.readOnlyColumn, entity.readOnly.toInt())
        cv.put(T.isClassColumn, entity.isClass.toInt())
        cv.put(T.hasDistanceColumn, entity.hasDistance.toInt())
        cv.put(T.has3dAnimationColumn, entity.has3dAnimation.toInt())
        cv.put(T.avatarRotationColumn, entity.avatarRotation)
        cv.put(T.avatarScaleColumn, entity.avatarScale)
        cv.put(T.isYogaColumn, entity.isYogaActivity.toInt())
        cv.put(T.isStandingAnimationColumn, entity.isStandingAnimation.toInt())
        cv.put(T.setTypeColumn, entity.setType.id)
        // An entry dropped by toIntList on read is not restored here, so a round trip can shorten
        // these lists.
        cv.put(T.repsInSetsColumn, toCommaSeparatedString(entity.repsInSets))
        cv.put(T.secondsInSetsColumn, toCommaSeparatedString(entity.secondsInSets))
        cv.put(T.restAfterSetsColumn, toCommaSeparatedString(entity.restAfterSets))
        cv.put(T.restPeriodAfterExerciseColumn, entity.restPeriodAfterExercise)
        cv.put(T.maleYoutubeIdColumn, entity.maleYoutubeId)
        cv.put(T.femaleYoutubeIdColumn, entity.femaleYoutubeId)
        cv.put(T.avatarTypeColumn, entity.avatarType.id)
        cv.put(T.externalVideoIdColumn, entity.externalVideoId)
        // category is stored by its id, or null when the definition has none.
        cv.put(T.categoryColumn, entity.category?.id)
        cv.put(T.deletedColumn, entity.deleted.toInt())
        return cv
    }

    /**
     * Parses a comma separated string into ints, skipping entries that are not integers after
     * trimming; e.g. a split of "10, x,12" gives [10, 12]. A null split result stays null.
     */
    private fun toIntList(value: String?): List<Int>? =
        commaSeperatedStringToList(value)?.mapNotNull { it.trim().toIntOrNull() }

    /**
     * Encodes booleans as the 1 and 0 that flag and the == 1 checks read back.
     */
    private fun Boolean.toInt(): Int = if (this) 1 else 0
}
