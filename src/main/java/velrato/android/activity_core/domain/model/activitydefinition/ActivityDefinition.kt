/*
 * Holds one workout activity as a serializable, syncable value: paired male and female media
 * names, set and rest data, and classification flags. Derived properties pick the media for the
 * current avatar through selectFileName, which reads isFemale. Most of them are lazy, so each is
 * worked out once on first read and then cached. videoType, hasVideo and isCardioWithoutVideo
 * build on hasVirtuagymVideo and hasYoutubeVideo, so the video checks live in one place. equals,
 * hashCode and toString cover every constructor property and none of the derived ones.
 */
package velrato.android.activity_core.domain.model.activitydefinition

import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.activity_core.domain.model.activityinstruction.ActivityInstruction
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.domain.model.avatartype.AvatarType
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.domain.sync.movetolibrary.SyncableObject
import java.io.Serializable

/**
 * Every property is read-only except instructions. The derived values below come from the
 * constructor arguments alone, so equal arguments give equal derived values. The exception is
 * hasInstructions, which caches instructions as first read.
 */
public class ActivityDefinition(
    public val remoteId: Long,
    public val name: String,
    public val description: String?,
    public val urlId: String,
    public val isAddable: Boolean,
    @JvmField public val searchField: String,
    public val type: Type,
    @JvmField public val contentType: Int?,
    public val difficulty: Difficulty,
    public val equipment: String?,
    public val equipmentKeys: List<String>?,
    public val primaryMuscleGroups: String?,
    public val primaryMuscleGroupKeys: List<String>?,
    public val secondaryMuscleGroups: String?,
    public val secondaryMuscleGroupKeys: List<String>?,
    public val duration: Duration,
    @JvmField public val maleVideoFileName: String?,
    @JvmField public val femaleVideoFileName: String?,
    @JvmField public val maleStillFileName: String?,
    @JvmField public val femaleStillFileName: String?,
    @JvmField public val maleThumbId: String?,
    @JvmField public val femaleThumbId: String?,
    @JvmField public val order: Int,
    @JvmField public val gpsTrackable: Int,
    @JvmField public val met: Float,
    @JvmField public val clubId: Long?,
    public val isProOnly: Boolean,
    public val usesWeights: Boolean,
    public val readOnly: Boolean,
    public val isClass: Boolean,
    public val hasDistance: Boolean,
    public val has3dAnimation: Boolean,
    public val avatarRotation: Float?,
    public val avatarScale: Float?,
    public val isYogaActivity: Boolean,
    @JvmField public val isStandingAnimation: Boolean,
    public val setType: SetType,
    public val repsInSets: List<Int>?,
    public val secondsInSets: List<Int>?,
    public val restAfterSets: List<Int>?,
    public val restPeriodAfterExercise: Int,
    public val maleYoutubeId: String?,
    public val femaleYoutubeId: String?,
    public val avatarType: AvatarType,
    public var instructions: List<ActivityInstruction>,
    public val externalVideoId: String?,
    public val category: ActivityCategory?,
    public val deleted: Boolean
) : SyncableObject(), Serializable {

    // Drops every character that is not an ASCII letter, digit or space, then collapses runs of
    // spaces to one; leading and trailing spaces are kept. Example: "Push-up  (wide)" becomes
    // "Pushup  wide" and then "Pushup wide"; "Übung" loses the Ü and becomes "bung".
    public val nameSafe: String by lazy {
        Regex(" +").replace(Regex("[^A-Za-z0-9 ]").replace(name, ""), " ")
        }

    // Depends only on duration.getValue(); zero or a negative value gives false.
    public val hasDuration: Boolean by lazy {
        duration.getValue() > 0
        }

    // Set eagerly during construction, before any lazy selection can run. Any avatarType other
    // than FEMALE takes the male-first branch of selectFileName.
    public val isFemale: Boolean = avatarType == AvatarType.FEMALE

    // Like the other media properties, it passes the female name as preferred and the male one as
    // fallback, so the result depends on isFemale. It is null when both names are null, and it can
    // be an empty string when the chosen name is empty.
    public val videoFileName: String? by lazy {
        selectFileName(femaleVideoFileName, maleVideoFileName)
        }


    // Whenever hasYoutubeVideo is true this is non-empty, because selectFileName only returns an
    // empty or null value when both ids are.
    public val youtubeId: String? by lazy {
        selectFileName(femaleYoutubeId, maleYoutubeId)
        }

    // Recomputed on every read and checked in order, so a bundled video file wins over a YouTube
    // id when both exist. A null clubId counts as 0: with no video and clubId 42 the result is
    // "custom_static"; with clubId null or 0 it is "virtuagym_static".
    public val videoType: String
        get() {
            return if (hasVirtuagymVideo) {
                "virtuagym_video"
            } else if (isYoutubeVideoAvailable()) {
                "custom_video"
            } else if ((clubId ?: 0L) > 0L) {
                "custom_static"
            } else {
                "virtuagym_static"
            }
        }


    // Exposed as the Lazy object itself rather than as a delegate, so callers read thumbId.value;
    // the selection still runs only once.
    public val thumbId: Lazy<String?> = lazy {
        selectFileName(femaleThumbId, maleThumbId)
        }

    // Never null or empty. When the chosen still name is null or empty, the default image path is
    // returned; for example, a female avatar with both still names null gets
    // DEFAULT_STILL_FILE_NAME.
    public val stillId: String by lazy {
        selectFileName(femaleStillFileName, maleStillFileName)
            .takeUnless { it.isNullOrEmpty() } ?: DEFAULT_STILL_FILE_NAME
    }

    // Zero counts as having a rest period; only a negative restPeriodAfterExercise makes this
    // false.
    public val hasRestPeriodAfterExercise: Boolean by lazy {
        restPeriodAfterExercise >= 0
        }


    // An empty id counts as absent, so "" in both fields gives false. Either gender's id is
    // enough, since selectFileName falls back to the other name when the preferred one is empty.
    public val hasYoutubeVideo: Boolean by lazy {

            !maleYoutubeId.isNullOrEmpty() || !femaleYoutubeId.isNullOrEmpty()

        }

    public val hasVirtuagymVideo: Boolean by lazy {
        !maleVideoFileName.isNullOrEmpty() || !femaleVideoFileName.isNullOrEmpty()
        }

    // Covers bundled files and YouTube ids; externalVideoId is not considered here.
    public val hasVideo: Boolean by lazy {

            hasVirtuagymVideo || isYoutubeVideoAvailable()

        }


    // Cached on first read; assigning a new list to instructions afterwards does not change this
    // value.
    public val hasInstructions: Boolean by lazy {
            instructions.isNotEmpty()
        }


    // isCardio() and isStrength() just return these cached type checks.
    public val isTypeCardio: Boolean by lazy {
            type == Type.CARDIO
        }

    public val isTypeStrength: Boolean by lazy {
            type == Type.STRENGTH
        }


    // Evaluated once at construction, so it must stay below the lazy properties it reaches through
    // isCardio and hasVideo. If it were declared above them, their delegates would not yet be
    // initialised when it runs. It is true only for CARDIO activities with neither a video file
    // nor a YouTube id.
    public val isCardioWithoutVideo: Boolean = !(!isCardio() || hasVideo)

    public fun isStrength(): Boolean {
        return isTypeStrength
    }

    // Uses the female variant for female avatars; otherwise the male one when it is set.
    public fun selectFileName(preferred: String?, fallback: String?): String? {
        // Trace: a female avatar with preferred "" and fallback "m.mp4" gets "m.mp4". A male
        // avatar with preferred "f.mp4" and fallback null keeps "f.mp4", so a male avatar falls
        // back to the female name when its own is missing. The result is null or empty only when
        // both inputs are.
        var selection = preferred
        if (preferred.isNullOrEmpty() || (!isFemale && !fallback.isNullOrEmpty())) {
            selection = fallback
        }
        return selection
    }

    public fun isYoutubeVideoAvailable(): Boolean {
        return hasYoutubeVideo
    }

    // True for any index below the list size. With restAfterSets [30, 60], index 1 gives true and
    // index 2 gives false; a null or empty list always gives false.
    public fun hasRestAfterSet(index: Int): Boolean {
        return restAfterSets != null && restAfterSets.isNotEmpty() && index < restAfterSets.size
    }

    public fun isCardio(): Boolean {
        return isTypeCardio
    }

    /** The activity player runs it: not a group class, nor a video workout (content type 1), which has its own player. */
    public fun isPlayable(): Boolean = !isClass && contentType != 1

    /** The player shows it at once; what the player times (see [isPlayable]) first gets its 3-2-1 countdown. */
    public fun isAutoPlayable(): Boolean = !isPlayable()

    // Compares every constructor property and skips the derived ones. Because instructions is
    // mutable and is compared, reassigning it changes both equality and the hash. An instance
    // should therefore not have instructions reassigned while it sits in a hash-based collection.
    public override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ActivityDefinition) return false
        if (remoteId != other.remoteId) return false
        if (name != other.name) return false
        if (description != other.description) return false
        if (urlId != other.urlId) return false
        if (isAddable != other.isAddable) return false
        if (searchField != other.searchField) return false
        if (type != other.type) return false
        if (contentType != other.contentType) return false
        if (difficulty != other.difficulty) return false
        if (equipment != other.equipment) return false
        if (equipmentKeys != other.equipmentKeys) return false
        if (primaryMuscleGroups != other.primaryMuscleGroups) return false
        if (primaryMuscleGroupKeys != other.primaryMuscleGroupKeys) return false
        if (secondaryMuscleGroups != other.secondaryMuscleGroups) return false
        if (secondaryMuscleGroupKeys != other.secondaryMuscleGroupKeys) return false
        if (duration != other.duration) return false
        if (maleVideoFileName != other.maleVideoFileName) return false
        if (femaleVideoFileName != other.femaleVideoFileName) return false
        if (maleStillFileName != other.maleStillFileName) return false
        if (femaleStillFileName != other.femaleStillFileName) return false
        if (maleThumbId != other.maleThumbId) return false
        if (femaleThumbId != other.femaleThumbId) return false
        if (order != other.order) return false
        if (gpsTrackable != other.gpsTrackable) return false
        // met uses compareTo, the total order of Float.compare, so two NaN values count as equal,
        // in line with met.hashCode().
        if (met.compareTo(other.met) != 0) return false
        if (clubId != other.clubId) return false
        if (isProOnly != other.isProOnly) return false
        if (usesWeights != other.usesWeights) return false
        if (readOnly != other.readOnly) return false
        if (isClass != other.isClass) return false
        if (hasDistance != other.hasDistance) return false
        if (has3dAnimation != other.has3dAnimation) return false
        if (avatarRotation != other.avatarRotation) return false
        if (avatarScale != other.avatarScale) return false
        if (isYogaActivity != other.isYogaActivity) return false
        if (isStandingAnimation != other.isStandingAnimation) return false
        if (setType != other.setType) return false
        if (repsInSets != other.repsInSets) return false
        if (secondsInSets != other.secondsInSets) return false
        if (restAfterSets != other.restAfterSets) return false
        if (restPeriodAfterExercise != other.restPeriodAfterExercise) return false
        if (maleYoutubeId != other.maleYoutubeId) return false
        if (femaleYoutubeId != other.femaleYoutubeId) return false
        if (avatarType != other.avatarType) return false
        if (instructions != other.instructions) return false
        if (externalVideoId != other.externalVideoId) return false
        if (category != other.category) return false
        if (deleted != other.deleted) return false

        return true
    }

    // Combines the same properties, in the same order as equals, with the usual multiply-by-31
    // step. A null contributes 0, Int fields are added directly, and overflow simply wraps around.
    override fun hashCode(): Int {
        var result = remoteId.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + (description?.hashCode() ?: 0)
        result = 31 * result + urlId.hashCode()
        result = 31 * result + isAddable.hashCode()
        result = 31 * result + searchField.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + (contentType?.hashCode() ?: 0)
        result = 31 * result + difficulty.hashCode()
        result = 31 * result + (equipment?.hashCode() ?: 0)
        result = 31 * result + (equipmentKeys?.hashCode() ?: 0)
        result = 31 * result + (primaryMuscleGroups?.hashCode() ?: 0)
        result = 31 * result + (primaryMuscleGroupKeys?.hashCode() ?: 0)
        result = 31 * result + (secondaryMuscleGroups?.hashCode() ?: 0)
        result = 31 * result + (secondaryMuscleGroupKeys?.hashCode() ?: 0)
        result = 31 * result + duration.hashCode()
        result = 31 * result + (maleVideoFileName?.hashCode() ?: 0)
        result = 31 * result + (femaleVideoFileName?.hashCode() ?: 0)
        result = 31 * result + (maleStillFileName?.hashCode() ?: 0)
        result = 31 * result + (femaleStillFileName?.hashCode() ?: 0)
        result = 31 * result + (maleThumbId?.hashCode() ?: 0)
        result = 31 * result + (femaleThumbId?.hashCode() ?: 0)
        result = 31 * result + order
        result = 31 * result + gpsTrackable
        result = 31 * result + met.hashCode()
        result = 31 * result + (clubId?.hashCode() ?: 0)
        result = 31 * result + isProOnly.hashCode()
        result = 31 * result + usesWeights.hashCode()
        result = 31 * result + readOnly.hashCode()
        result = 31 * result + isClass.hashCode()
        result = 31 * result + hasDistance.hashCode()
        result = 31 * result + has3dAnimation.hashCode()
        result = 31 * result + (avatarRotation?.hashCode() ?: 0)
        result = 31 * result + (avatarScale?.hashCode() ?: 0)
        result = 31 * result + isYogaActivity.hashCode()
        result = 31 * result + isStandingAnimation.hashCode()
        result = 31 * result + setType.hashCode()
        result = 31 * result + (repsInSets?.hashCode() ?: 0)
        result = 31 * result + (secondsInSets?.hashCode() ?: 0)
        result = 31 * result + (restAfterSets?.hashCode() ?: 0)
        result = 31 * result + restPeriodAfterExercise
        result = 31 * result + (maleYoutubeId?.hashCode() ?: 0)
        result = 31 * result + (femaleYoutubeId?.hashCode() ?: 0)
        result = 31 * result + avatarType.hashCode()
        result = 31 * result + instructions.hashCode()
        result = 31 * result + (externalVideoId?.hashCode() ?: 0)
        result = 31 * result + (category?.hashCode() ?: 0)
        result = 31 * result + deleted.hashCode()
        return result
    }

    // Lists every constructor property, none of the derived ones.
    override fun toString(): String {
        return "ActivityDefinition(" +
            "remoteId=$remoteId, " +
            "name=$name, " +
            "description=$description, " +
            "urlId=$urlId, " +
            "isAddable=$isAddable, " +
            "searchField=$searchField, " +
            "type=$type, " +
            "contentType=$contentType, " +
            "difficulty=$difficulty, " +
            "equipment=$equipment, " +
            "equipmentKeys=$equipmentKeys, " +
            "primaryMuscleGroups=$primaryMuscleGroups, " +
            "primaryMuscleGroupKeys=$primaryMuscleGroupKeys, " +
            "secondaryMuscleGroups=$secondaryMuscleGroups, " +
            "secondaryMuscleGroupKeys=$secondaryMuscleGroupKeys, " +
            "duration=$duration, " +
            "maleVideoFileName=$maleVideoFileName, " +
            "femaleVideoFileName=$femaleVideoFileName, " +
            "maleStillFileName=$maleStillFileName, " +
            "femaleStillFileName=$femaleStillFileName, " +
            "maleThumbId=$maleThumbId, " +
            "femaleThumbId=$femaleThumbId, " +
            "order=$order, " +
            "gpsTrackable=$gpsTrackable, " +
            "met=$met, " +
            "clubId=$clubId, " +
            "isProOnly=$isProOnly, " +
            "usesWeights=$usesWeights, " +
            "readOnly=$readOnly, " +
            "isClass=$isClass, " +
            "hasDistance=$hasDistance, " +
            "has3dAnimation=$has3dAnimation, " +
            "avatarRotation=$avatarRotation, " +
            "avatarScale=$avatarScale, " +
            "isYogaActivity=$isYogaActivity, " +
            "isStandingAnimation=$isStandingAnimation, " +
            "setType=$setType, " +
            "repsInSets=$repsInSets, " +
            "secondsInSets=$secondsInSets, " +
            "restAfterSets=$restAfterSets, " +
            "restPeriodAfterExercise=$restPeriodAfterExercise, " +
            "maleYoutubeId=$maleYoutubeId, " +
            "femaleYoutubeId=$femaleYoutubeId, " +
            "avatarType=$avatarType, " +
            "instructions=$instructions, " +
            "externalVideoId=$externalVideoId, " +
            "category=$category, " +
            "deleted=$deleted" +
        ")"
    }

    public companion object {

        /**
         * Returned by stillId when neither still file name is usable.
         */
        private const val DEFAULT_STILL_FILE_NAME: String = "/images/default-act-image.jpg"
    }

    // Pairs names with Int codes of the same form as the raw gpsTrackable field; nothing in this
    // class maps between the two.
    public enum class GpsTrackableType(public val value: Int) {
        DEFAULT(1),
        RUNNING(2)
    }
}
