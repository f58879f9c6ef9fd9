/*
 * Runs blocking inside the Rx subscription. It takes the dirty, not-deleted plan instances that
 * have a remote id, sends each one as an update, clears its dirty flag right after, and emits the
 * count. Instances without a remote id are left to SendUnsyncedPlanInstances, which runs before
 * this in both sync chains.
 */
package velrato.android.activity_core.domain.sync.planinstance

import velrato.android.activity_core.domain.api.planinstance.requester.PlanInstanceRequester
import velrato.android.activity_core.domain.db.planinstance.PlanInstanceDataMapper
import velrato.android.activity_core.domain.db.planinstance.PlanInstanceRepository
import velrato.android.common.domain.sync.OnSyncError
import kotlinx.coroutines.runBlocking
import rx.Single
import rx.SingleSubscriber
import javax.inject.Inject

/** Sends the changes of plan instances the server knows (dirty, not deleted); emits the number sent. */
class SendUpdatedPlanInstances @Inject constructor() : Single.OnSubscribe<Long> {

    @Inject
    lateinit var planInstanceRepository: PlanInstanceRepository

    @Inject
    lateinit var planInstanceDataMapper: PlanInstanceDataMapper

    @Inject
    lateinit var planInstanceRequester: PlanInstanceRequester

    override fun call(subscriber: SingleSubscriber<in Long>) {
        runBlocking {
            try {
                val updated = planInstanceRepository.findDirtyNotDeleted().filter { it.remoteId != null }
                for (planInstance in updated) {
                    // A throw here skips markNotDirty for this instance and every later one, so
                    // they are sent again next run; the error goes to OnSyncError.
                    planInstanceRequester.update(planInstance)
                    planInstanceDataMapper.markNotDirty(planInstance)
                }
                subscriber.onSuccess(updated.size.toLong())
            } catch (e: Throwable) {
                OnSyncError(subscriber).call(e)
            }
        }
    }
}
