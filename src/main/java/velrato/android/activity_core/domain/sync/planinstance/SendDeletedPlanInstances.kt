/*
 * Runs blocking inside the Rx subscription and walks the deleted plan instances in order. Each
 * instance with a remote id gets a delete request, then every instance is marked not dirty, and
 * the Single emits how many were walked. A throw stops the loop at that instance and goes to
 * OnSyncError; instances handled before it stay marked.
 */
package velrato.android.activity_core.domain.sync.planinstance

import velrato.android.activity_core.domain.api.planinstance.requester.PlanInstanceRequester
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.planinstance.PlanInstanceDataMapper
import velrato.android.activity_core.domain.db.planinstance.PlanInstanceRepository
import velrato.android.common.domain.sync.OnSyncError
import kotlinx.coroutines.runBlocking
import rx.Single
import rx.SingleSubscriber
import javax.inject.Inject

/**
 * Sends the deletions of plan instances (dirty and deleted). One never sent is only cleared
 * locally; emits the number handled.
 */
class SendDeletedPlanInstances @Inject constructor() : Single.OnSubscribe<Long> {

    @Inject
    lateinit var planInstanceRepository: PlanInstanceRepository

    @Inject
    lateinit var planInstanceRequester: PlanInstanceRequester

    @Inject
    lateinit var planInstanceDataMapper: PlanInstanceDataMapper

    @Inject
    lateinit var activityDataMapper: ActivityDataMapper

    override fun call(subscriber: SingleSubscriber<in Long>) {
        runBlocking {
            try {
                val deleted = planInstanceRepository.findDeleted()
                for (planInstance in deleted) {
                    if (planInstance.remoteId != null) {
                        planInstanceRequester.delete(planInstance)
                    }
                    // Comes after the request, so an instance whose delete threw stays dirty and
                    // is found again on the next run.
                    planInstanceDataMapper.markNotDirty(planInstance)
                }
                subscriber.onSuccess(deleted.size.toLong())
            } catch (e: Throwable) {
                OnSyncError(subscriber).call(e)
            }
        }
    }
}
