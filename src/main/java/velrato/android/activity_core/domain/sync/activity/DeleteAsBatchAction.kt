/*
 * Sends a list of activities to the delete-batch endpoint through the interactor's requester. It
 * then routes each activity to onSuccess or onFailure by matching its clientId against the
 * response body. If the call itself fails, the response is unsuccessful or the body is null,
 * nothing is called back and the problem is only logged.
 */
package velrato.android.activity_core.domain.sync.activity

import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.common.extensions.forEachParallel
import velrato.android.logging.Logger

/**
 * A suspend function encapsulating the process of sending a delete-batch endpoint request.
 */
internal class DeleteAsBatchAction(
    private val interactor: ActivityBatchInteractor,
    private val onFailure: suspend (Activity) -> Unit,
    private val onSuccess: suspend (Activity) -> Unit
) : suspend (List<Activity>) -> Unit {
    /**
     * Each activity is checked on its own, so one listed both in successes and in an error list
     * gets both callbacks, and one listed nowhere gets neither.
     */
    override suspend operator fun invoke(activities: List<Activity>) {
        try {
            val response = interactor.activityRequester.deleteAsBatch(activities)
            if (response.isSuccessful) {
                val body = response.body()
                if (body != null) {
                    val deleteResponse = body.result
                    activities.forEachParallel { deletingActivity ->
                        if (deleteResponse.successes.firstOrNull { it == deletingActivity.clientId } != null) {
                            onSuccess(deletingActivity)
                        }
                        // Either error list may be null; comparing with == true counts a null list
                        // as not containing the id.
                        if (deleteResponse.errors?.no_permission_to_delete?.contains(deletingActivity.clientId) == true || deleteResponse.errors?.nothing_to_remove?.contains(deletingActivity.clientId) == true) {
                            Logger.log("A delete error was returned from the API, activity ${deletingActivity.id} could not be deleted.")
                            onFailure(deletingActivity)
                        }
                    }

                    // Returning here skips the log below, which is reached only for an
                    // unsuccessful response or a null body.
                    return
                }
            }

            Logger.logException(Exception("No response from delete batch request"))
        } catch (exception: Throwable) {
            // Any throwable from the request or from a callback is logged and swallowed, so the
            // caller never sees it.
            Logger.logException(exception)
        }
    }
}
