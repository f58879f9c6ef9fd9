/*
 * Holds the editable state of one logged activity: its identity (ActivityInfo), a snapshot of its
 * definition (DefinitionInfo), the flow config and the mutable values the user edits in place.
 * fromActivity builds both parts from an Activity and may switch on a hint in the flow config.
 * withSets then makes a copy that differs only in its set list. equals, hashCode and toString
 * cover every constructor field, so a new field must be added to all three.
 */
package velrato.android.activity_core.domain.model.activityeditabledata

import velrato.android.activity_core.R
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.ActivityRpe
import velrato.android.activity_core.domain.model.activity.ExternalOrigin
import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.activity_core.domain.model.activity.set.StrengthSet
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.activity_core.domain.model.activitydefinition.Type
import velrato.android.common.data.unit.Distance
import velrato.android.common.data.unit.Energy
import velrato.android.common.data.unit.EnergyUnit
import velrato.android.common.data.unit.Speed
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.presentation.navigation.flowconfig.ActivityFlowConfig
import java.io.Serializable

class ActivityEditableData(
    val info: ActivityInfo,
    val definition: DefinitionInfo,
    val flowConfig: ActivityFlowConfig,
    val sets: List<StrengthSet>,
    var setType: SetType,
    var duration: Duration,
    var restPeriodAfterExercise: Int?,
    var distance: Distance,
    var speed: Speed,
    var kcal: Energy?,
    var workoutNote: String?,
    var personalNote: String?,
    var isDone: Boolean,
    var rpe: ActivityRpe?
) : Serializable {
    /**
     * Computed once at construction, so a later change to flowConfig.canEdit does not update it.
     * Sets show only when editing is allowed and the definition uses weights.
     */
    val showSets: Boolean = flowConfig.canEdit && definition.usesWeights

    /**
     * Returns false for definitions without weights, whatever the sets hold. Otherwise it returns
     * true when every set's weight is exactly 0f, and also when the list is empty, since all on an
     * empty list is true.
     */
    fun hasOnlyZeroWeightSets() : Boolean {
        if (!definition.usesWeights) {
            return false
        }

        return sets.all { it.weight.value() == 0f }
    }

    fun isSecondsSet() = setType == SetType.SECONDS

    /** What keeps the activity from being edited, in the order fromActivity hints it: synced, then read-only. */
    val restriction: Restriction
        get() = Restriction(
            when {
                // The getter runs on each access, unlike showSets, so it follows the current info
                // and definition.
                info.externalOrigin != null -> R.string.dialog_hidden_enable_hint_synced
                definition.readOnly -> R.string.dialog_hidden_enable_hint_body_core_plans
                else -> 0
            }
        )

    /** The message that tells why editing is blocked; 0 where it isn't. */
    class Restriction(val messageResId: Int) : Serializable

    companion object {
        /**
         * Copies every field of data except sets. The copy shares the same info, definition and
         * flowConfig objects, so a change to the copy's flowConfig also shows in the original.
         */
        fun withSets(
            data: ActivityEditableData,
            sets: ArrayList<StrengthSet>
        ): ActivityEditableData {
            return ActivityEditableData(
                info = data.info,
                definition = data.definition,
                flowConfig = data.flowConfig,
                sets = sets,
                setType = data.setType,
                duration = data.duration,
                restPeriodAfterExercise = data.restPeriodAfterExercise,
                distance = data.distance,
                speed = data.speed,
                kcal = data.kcal,
                workoutNote = data.workoutNote,
                personalNote = data.personalNote,
                isDone = data.isDone,
                rpe = data.rpe
            )
        }
        /**
         * Changes the flowConfig passed in, not a copy: a hidden flow is made visible and carries
         * a hint string resource in count.
         */
        fun fromActivity(flowConfig: ActivityFlowConfig, activity: Activity, definition: DefinitionInfo): ActivityEditableData {
            // Only a hidden flow gets a hint; a visible one keeps its count as it is.
            if (!flowConfig.visible) {
                if (definition.readOnly) {
                    flowConfig.visible = true
                    flowConfig.count = R.string.dialog_hidden_enable_hint_body_core_plans
                }

                // Checked after the read-only case, so an activity that is both synced and
                // read-only ends up with the synced hint, matching restriction.
                if (activity.externalOrigin != null) {
                    flowConfig.visible = true
                    flowConfig.count = R.string.dialog_hidden_enable_hint_synced
                }
            }

            // restriction later reads externalOrigin from this ActivityInfo, so both checks see
            // the same origin.
            val activityInfo = ActivityInfo(activity.localId, activity.externalOrigin, activity.externalActivityId, activity.plannedFor)

            // kcal is always wrapped as an Energy in KCAL here, so data built this way never has a
            // null kcal, even though the field allows one.
            return ActivityEditableData(
                info = activityInfo,
                definition = definition,
                flowConfig = flowConfig,
                sets = activity.sets,
                setType = activity.setType,
                duration = activity.duration,
                restPeriodAfterExercise = activity.restPeriodAfterExercise,
                distance = activity.distance,
                speed = activity.speed,
                kcal = Energy(activity.kcal, EnergyUnit.KCAL),
                workoutNote = activity.workoutNote,
                personalNote = activity.personalNote,
                isDone = activity.isDone,
                rpe = activity.rpe
            )
        }
    }

    /**
     * Compares all fourteen constructor fields. showSets is left out because it derives from
     * flowConfig and definition.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ActivityEditableData) return false

        if (info != other.info) return false
        if (definition != other.definition) return false
        if (flowConfig != other.flowConfig) return false
        if (sets != other.sets) return false
        if (setType != other.setType) return false
        if (duration != other.duration) return false
        if (restPeriodAfterExercise != other.restPeriodAfterExercise) return false
        if (distance != other.distance) return false
        if (speed != other.speed) return false
        if (kcal != other.kcal) return false
        if (workoutNote != other.workoutNote) return false
        if (personalNote != other.personalNote) return false
        if (isDone != other.isDone) return false
        return rpe == other.rpe
    }

    /**
     * The hash is folded with 31 over the same fields that equals compares, so equal objects
     * always hash alike.
     */
    override fun hashCode(): Int {
        var result = info.hashCode()
        val prime = 31
        result = prime * result + definition.hashCode()
        result = prime * result + flowConfig.hashCode()
        result = prime * result + sets.hashCode()
        result = prime * result + setType.hashCode()
        result = prime * result + duration.hashCode()
        // A null rest period hashes as 0, the same as a rest of 0. equals still tells them apart,
        // so this only costs a hash collision.
        result = prime * result + (restPeriodAfterExercise ?: 0)
        result = prime * result + distance.hashCode()
        result = prime * result + speed.hashCode()
        result = prime * result + (kcal?.hashCode() ?: 0)
        result = prime * result + (workoutNote?.hashCode() ?: 0)
        result = prime * result + (personalNote?.hashCode() ?: 0)
        result = prime * result + isDone.hashCode()
        result = prime * result + (rpe?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // The info field is printed under the label "activity".
        return "ActivityEditableData(" +
            "activity=$info, " +
            "definition=$definition, " +
            "flowConfig=$flowConfig, " +
            "sets=$sets, " +
            "setType=$setType, " +
            "duration=$duration, " +
            "restPeriodAfterExercise=$restPeriodAfterExercise, " +
            "distance=$distance, " +
            "speed=$speed, " +
            "kcal=$kcal, " +
            "workoutNote=$workoutNote, " +
            "personalNote=$personalNote, " +
            "isDone=$isDone, " +
            "rpe=$rpe)"
    }

    /**
     * Serializable snapshot of the definition fields the editor needs, compared by value across
     * all eleven fields.
     */
    class DefinitionInfo(
        val remoteId: Long,
        val name: String,
        val type: Type,
        val difficulty: Difficulty,
        val isProOnly: Boolean,
        val usesWeights: Boolean,
        val hasDistance: Boolean,
        val selectedAvatarThumb: String?,
        val readOnly: Boolean,
        val met: Float,
        val clubId: Long,
    ) : Serializable {
        /**
         * A public Lazy that holds whether the type is CARDIO. isTypeCardioLazy returns this Lazy
         * object, not its Boolean, so callers read its value.
         */
        val typeCardioLazy = lazy { type == Type.CARDIO }
        val isTypeCardioLazy get() = typeCardioLazy
        /**
         * Reads typeStrengthLazy, which is evaluated on the first call and then cached.
         */
        fun isStrength() : Boolean {
            return typeStrengthLazy
        }
        private val typeStrengthLazy by lazy { type == Type.STRENGTH }

        /** Strength definitions are done in sets, so the editor opens on the clicked set. */
        fun hasVariants(): Boolean = isStrength()

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is DefinitionInfo) return false

            if (remoteId != other.remoteId) return false
            if (name != other.name) return false
            if (type != other.type) return false
            if (difficulty != other.difficulty) return false
            if (isProOnly != other.isProOnly) return false
            if (usesWeights != other.usesWeights) return false
            if (hasDistance != other.hasDistance) return false
            if (selectedAvatarThumb != other.selectedAvatarThumb) return false
            if (readOnly != other.readOnly) return false
            // met is compared with compareTo, which counts NaN as equal to NaN and 0.0 as unequal
            // to -0.0. met.hashCode follows the same rule, which keeps equals and hashCode
            // consistent.
            if (met.compareTo(other.met) != 0) return false

            return clubId == other.clubId
        }

        override fun hashCode(): Int {
            var result = remoteId.hashCode()
            val prime = 31
            result = prime * result + name.hashCode()
            result = prime * result + type.hashCode()
            result = prime * result + difficulty.hashCode()
            result = prime * result + isProOnly.hashCode()
            result = prime * result + usesWeights.hashCode()
            result = prime * result + hasDistance.hashCode()
            result = prime * result + (selectedAvatarThumb?.hashCode() ?: 0)
            result = prime * result + readOnly.hashCode()
            result = prime * result + met.hashCode()
            return prime * result + clubId.hashCode()
        }

        override fun toString(): String {
            return "DefinitionInfo(" +
                "remoteId=$remoteId, " +
                "name=$name, " +
                "type=$type, " +
                "difficulty=$difficulty, " +
                "isProOnly=$isProOnly, " +
                "usesWeights=$usesWeights, " +
                "hasDistance=$hasDistance, " +
                "selectedAvatarThumb=$selectedAvatarThumb, " +
                "readOnly=$readOnly, " +
                "met=$met, " +
                "clubId=$clubId)"
        }

        companion object {
            /**
             * A null clubId on the definition becomes 0, so a missing club and club 0 give equal
             * DefinitionInfo objects. The thumbnail comes from thumbId.value.
             */
            fun fromDefinition(definition: ActivityDefinition): DefinitionInfo {
                return DefinitionInfo(
                    remoteId = definition.remoteId,
                    name = definition.name,
                    type = definition.type,
                    difficulty = definition.difficulty,
                    isProOnly = definition.isProOnly,
                    usesWeights = definition.usesWeights,
                    hasDistance = definition.hasDistance,
                    selectedAvatarThumb = definition.thumbId.value,
                    readOnly = definition.readOnly,
                    met = definition.met,
                    clubId = definition.clubId ?: 0
                )
            }
        }
    }

    /**
     * Identifies the activity being edited. Every field may be null, and a null field hashes as 0.
     */
    class ActivityInfo(
        val activityLocalId: Long?,
        val externalOrigin: ExternalOrigin?,
        val externalActivityId: String?,
        val plannedFor: Timestamp?
    ) : Serializable {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ActivityInfo) return false

            if (activityLocalId != other.activityLocalId) return false
            if (externalOrigin != other.externalOrigin) return false
            if (externalActivityId != other.externalActivityId) return false
            return plannedFor == other.plannedFor
        }

        override fun hashCode(): Int {
            var result = activityLocalId?.hashCode()?: 0
            val prime = 31
            result = prime * result + (externalOrigin?.hashCode() ?: 0)
            result = prime * result + (externalActivityId?.hashCode() ?: 0)
            return prime * result + (plannedFor?.hashCode() ?: 0)
        }

        override fun toString(): String {
            return "ActivityInfo(" +
                "activityLocalId=$activityLocalId, " +
                "externalOrigin=$externalOrigin, " +
                "externalActivityId=$externalActivityId, " +
                "plannedFor=$plannedFor)"
        }
    }
}
