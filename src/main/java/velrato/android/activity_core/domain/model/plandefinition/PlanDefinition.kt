package velrato.android.activity_core.domain.model.plandefinition

import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.domain.model.goal.Goal

/**
 * Plan data; dayNames and days are lists indexed by day, and the isX flags describe
 * ownership and kind.
 */
data class PlanDefinition(
        var localId: Long?,
        val remoteId: Long?,
        var name: String,
        var modified: Timestamp,
        val order: Long,
        var thumbnail: String?,
        var description: String,
        var difficulty: Difficulty,
        var duration: Long,
        var goal: Goal,
        var privacy: Privacy,
        var equipment: String?,
        var equipmentKeys: List<String>?,
        var dayNames: List<String>,
        val isMissingActivityData: Boolean,
        val repeat: Int,
        val proOnly: Boolean,
        var daysPerWeek: Int,
        val isCustom: Boolean,
        val isPublic: Boolean,
        val isMine: Boolean,
        val isCircuitTraining: Boolean,
        var clubId: Long?,
        var deleted: Boolean,
        var dirty: Boolean,
        var days: List<List<Activity>>
) {

    /** The local id, under the name its callers use (the plan's activities point at it). */
    val id: Long? get() = localId

    /**
     * Records a local edit by setting the modified time to now and flagging the plan as dirty, so
     * the changed plan is told apart from unchanged ones.
     */
    fun markModified() {
        modified = Timestamp.Factory.now()
        dirty = true
    }

    /** The member who shares the plan under their name; none for a plan kept private (MYSELF). */
    var authorId: Long? = null

    /**
     * Fits the days to the day names after names were added or dropped: one activity list a named
     * day, a new day starting empty.
     */
    fun recalculateDaysLength() {
        days = List(dayNames.size) { days.getOrElse(it) { emptyList() } }
    }

    /**
     * A plan whose activities the server left out (not stored here): its detail shows the plan alone, as the
     * header shows it loading.
     */
    val isSimple: Boolean get() = isMissingActivityData

    /** A plan's tags are its equipment keys, as the workout filter reads them. */
    val hasTags: Boolean get() = !equipmentKeys.isNullOrEmpty()
}
