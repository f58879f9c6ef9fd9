package velrato.android.ui.activity.presentation.screen.activity.diary.day.model

import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.set.StrengthSet
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData
import velrato.android.common.data.unit.Weight
import velrato.android.common.domain.UserDetails
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkableActivityListItem

/**
 * One activity of a training day list: the thumbnail is the list item's title, the shown name its
 * subtitle and the definition type its count (0 cardio, 1 strength).
 */
class ActivityDiaryDayItem(
    private val activityLocalId: Long,
    val definitionId: Long,
    thumbnail: String?,
    name: String?,
    description: String?,
    val isExternal: Boolean,
    val externalSourceIconResId: Int?,
    val isPast: Boolean,
    var isDone: Boolean,
    val isDefinitionActive: Boolean,
    val isStrength: Boolean,
    val isProOnly: Boolean,
    val definitionType: Int,
    activity: Activity?,
    val planInstanceLocalId: Long,
    val planInstanceRemoteId: Long,
    val dayId: Long,
    activityData: ActivityEditableData,
    var displayDensity: DisplayDensity,
    val showActivityRpe: Boolean
) : ActivityListItem(activityLocalId, thumbnail, name, description, null, true, definitionType, activity, isDefinitionActive),
    LinkableActivityListItem {

    constructor(
        activityId: Long,
        definitionId: Long,
        thumbnail: String?,
        name: String?,
        description: String?,
        isExternal: Boolean,
        externalSourceIconResId: Int?,
        isPast: Boolean,
        isDone: Boolean,
        isProOnly: Boolean,
        definitionType: Int,
        activity: Activity?,
        planInstanceLocalId: Long,
        planInstanceRemoteId: Long,
        dayId: Long,
        activityData: ActivityEditableData,
        displayDensity: DisplayDensity,
        showActivityRpe: Boolean
    ) : this(
        activityId, definitionId, thumbnail, name, description, isExternal, externalSourceIconResId, isPast, isDone,
        true, activityData.definition.isStrength(), isProOnly, definitionType, activity, planInstanceLocalId,
        planInstanceRemoteId, dayId, activityData, displayDensity, showActivityRpe
    )

    enum class ActionMode { DEFAULT, SELECT, REORDER }

    /** Whether the one-rep-max weights may be filled into this item's sets. */
    enum class OneRmStatus {
        ENABLED, DISABLED;

        fun isEnabled(): Boolean = this == ENABLED
    }

    val editableData: ActivityEditableData = activityData

    var actionMode: ActionMode = ActionMode.DEFAULT

    /** Set while the row is marked in an action mode; cleared when the modes end. */
    var isHighlighted: Boolean = false

    val sets: List<StrengthSet>
        get() = editableData.sets

    /** A weighted definition, not done, with a set that holds no weight yet. */
    val oneRmStatus: OneRmStatus
        get() = if (editableData.definition.usesWeights && !isDone && sets.any { it.weight.value() <= 0f }) {
            OneRmStatus.ENABLED
        } else {
            OneRmStatus.DISABLED
        }

    /** The member's body weight, in the unit they chose. */
    val bodyWeight: Weight
        get() = UserDetails.getWeight()

    /** Set while an action-mode transition runs, so that a rebind does not reset it. */
    var skipBind: Boolean = false

    /** isDone as the row last showed it; null until it was first shown. */
    private var shownDone: Boolean? = null

    /** Whether isDone changed since the row last showed this item; records the current state. */
    fun hasDoneStateChanged(): Boolean {
        val changed = shownDone != null && shownDone != isDone
        shownDone = isDone
        return changed
    }

    private var linked = false

    val localId: Long
        get() = activityLocalId

    val showRpe: Boolean
        get() = showActivityRpe

    val isReadOnly: Boolean
        get() = editableData.flowConfig.isReadOnly

    val isPlanned: Boolean
        get() = planInstanceLocalId > 0L || planInstanceRemoteId > 0L

    val planInstancePair: Pair<Long, Long>
        get() = Pair(planInstanceLocalId, planInstanceRemoteId)

    /** Same rule as Activity.matchesPlanInstance: an id above zero on either side matches. */
    fun matchesPlanInstance(pair: Pair<Long, Long>): Boolean =
        (planInstanceLocalId > 0L && planInstanceLocalId == pair.first) ||
            (planInstanceRemoteId > 0L && planInstanceRemoteId == pair.second)

    /** The plan instance ids (local, remote) as the linked-group range. */
    val range: androidx.core.util.Pair<Long, Long>
        get() = androidx.core.util.Pair(planInstanceLocalId, planInstanceRemoteId)

    val thumbnailSource: String?
        get() = title

    val thumbnail: String?
        get() = title

    /** Shown where the thumbnail can't be loaded. */
    val defaultThumbnail: Int
        get() = velrato.android.features.ui.activity.R.drawable.activity_still_placeholder

    /** Whether the member can mark it done or undone: activities of other applications and read-only ones can't. */
    fun isDoable(): Boolean = !isExternal && !isReadOnly

    override fun canBeLinked(): Boolean = !isExternal

    override fun setLinked(linked: Boolean) {
        this.linked = linked
    }

    override fun getActivityId(): Long = activityLocalId

    override fun isLinked(): Boolean = linked
}
