package velrato.android.activity_core.domain.model.planinstance

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.sync.movetolibrary.SyncableObject

/**
 * A plan definition followed by a user from startDate till endDate; a row of the plan_instance
 * table. dirty marks a local change still to be sent.
 */
data class PlanInstance(
    var localId: Long?,
    var remoteId: Long?,
    var localPlanDefinitionId: Long?,
    var remotePlanDefinitionId: Long?,
    var userId: Long?,
    var startDate: Timestamp,
    var endDate: Timestamp,
    var deleted: Boolean,
    var dirty: Boolean
) : SyncableObject() {

    val date: Timestamp get() = startDate
}
