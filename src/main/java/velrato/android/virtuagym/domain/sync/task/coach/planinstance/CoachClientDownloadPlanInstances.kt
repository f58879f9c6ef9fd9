/*
 * Specialises plan-instance downloading for one coach client. The caller must assign `coachClient`
 * before either method runs. The requester is pointed at that client, and the success action is
 * tagged with the client's user id and the plan-instance timestamp option.
 */
package velrato.android.virtuagym.domain.sync.task.coach.planinstance

import velrato.android.activity_core.domain.model.planinstance.PlanInstance
import velrato.android.activity_core.domain.sync.planinstance.DownloadPlanInstances
import velrato.android.coaching.domain.api.client.requester.CoachClientPlanInstanceRequester
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.common.domain.sync.timestamptracker.CoachClientSyncTimestampTracker
import velrato.android.virtuagym.domain.sync.timestamptracker.coach.CoachClientOnSuccessUpdateSyncTimestamp
import rx.SingleSubscriber
import rx.functions.Action1
import javax.inject.Inject

class CoachClientDownloadPlanInstances @Inject constructor() : DownloadPlanInstances() {

    @Inject
    lateinit var coachClientPlanInstanceRequester: CoachClientPlanInstanceRequester

    /**
     * Not injected. Reading it before assignment throws `UninitializedPropertyAccessException`.
     */
    lateinit var coachClient: CoachClient

    override suspend fun downloadPlanInstances(): List<PlanInstance> {
        // The requester is shared through injection, so the client is set on it immediately before
        // `get()`. That way each call fetches for the current `coachClient`.
        coachClientPlanInstanceRequester.coachClient = coachClient

        return coachClientPlanInstanceRequester.get()
    }

    override fun createOnSuccessAction(singleSubscriber: SingleSubscriber<in Long>): Action1<Number> {
        // `userId!!` throws a `NullPointerException` here when the client has no user id. The
        // message embeds `displayName` for the log.
        return CoachClientOnSuccessUpdateSyncTimestamp(
            singleSubscriber,
            "Plan instances downloaded for user " + coachClient.displayName,
            coachClient.userId!!,
            CoachClientSyncTimestampTracker.Options.PLAN_INSTANCE
        )
    }
}
