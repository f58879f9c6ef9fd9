package velrato.android.activity_core.domain.sync.activity

import velrato.android.activity_core.domain.api.activity.requester.ActivityRequester
import velrato.android.activity_core.domain.model.activity.Activity
import javax.inject.Inject

/**
 * Sends activities to the batch endpoints and reports per activity, matched by client id, whether
 * it was stored (with its server id) or deleted, or failed. An empty list sends nothing.
 */
class ActivityBatchInteractor @Inject constructor() {

    @Inject
    lateinit var activityRequester: ActivityRequester

    suspend fun putAsBatch(
        activities: List<Activity>,
        onSuccess: suspend (Activity, Long) -> Unit,
        onFailure: suspend (Activity) -> Unit
    ) {
        if (activities.isNotEmpty()) {
            PutAsBatchAction(this, onFailure, onSuccess)(activities)
        }
    }

    suspend fun deleteAsBatch(
        activities: List<Activity>,
        onSuccess: suspend (Activity) -> Unit,
        onFailure: suspend (Activity) -> Unit
    ) {
        if (activities.isNotEmpty()) {
            DeleteAsBatchAction(this, onFailure, onSuccess)(activities)
        }
    }
}
