/*
 * Sends activities to the put-batch endpoint and looks up each activity's clientId in both the
 * activities and errors lists of the result. A match in activities passes the server's act_inst_id
 * to onSuccess, and a match in errors calls onFailure. An unsuccessful response or a null body
 * leads only to a log entry.
 */
package velrato.android.activity_core.domain.sync.activity

import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.common.extensions.forEachParallel
import velrato.android.logging.Logger

/**
 * A suspend function that sends activities to the put-batch endpoint and reports, per activity,
 * the returned activity instance id or an error.
 */
internal class PutAsBatchAction(
    private val interactor: ActivityBatchInteractor,
    private val onFailure: suspend (Activity) -> Unit,
    private val onSuccess: suspend (Activity, Long) -> Unit
) : suspend (List<Activity>) -> Unit {
    override suspend operator fun invoke(activities: List<Activity>) {
        try {
            val response = interactor.activityRequester.putAsBatch(activities)
            if (response.isSuccessful) {
                val body = response.body()
                if (body != null) {
                    val batchResult = body.result

                    // The two lookups are independent, so an activity found in both lists gets
                    // both callbacks and one found in neither gets none.
                    activities.forEachParallel { putActivity ->
                        val successfulActivityUpdate = batchResult.activities.firstOrNull { it.client_id == putActivity.clientId }
                        if (successfulActivityUpdate != null) {
                            onSuccess(putActivity, successfulActivityUpdate.act_inst_id)
                        }

                        val errorActivity = batchResult.errors.find { it.client_id == putActivity.clientId }
                        if (errorActivity != null) {
                            onFailure(putActivity)
                        }
                    }

                    return
                }
            }

            // This log is written for an unsuccessful response as well as a null body, and the
            // message does not tell the two apart.
            Logger.logException(Exception("Empty activity instance id returned"))
        } catch (exception: Throwable) {
            // Exceptions from the request or from a callback are logged here and not rethrown.
            Logger.logException(exception)
        }
    }
}
