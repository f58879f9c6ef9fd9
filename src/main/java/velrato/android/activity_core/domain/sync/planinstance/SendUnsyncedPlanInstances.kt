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
 * Sends the plan instances made on this device that the server doesn't know yet (dirty, not
 * deleted, no remote id). Each one's remote id is stored on it and on its activities; emits the
 * number sent.
 */
class SendUnsyncedPlanInstances @Inject constructor() : Single.OnSubscribe<Long> {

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
                val unsynced = planInstanceRepository.findDirtyNotDeleted().filter { it.remoteId == null }
                for (planInstance in unsynced) {
                    val remoteId = planInstanceRequester.create(planInstance)
                    planInstanceDataMapper.markSynced(planInstance, remoteId)
                    planInstance.localId?.let { activityDataMapper.setPlanInstanceRemoteId(it, remoteId) }
                }
                subscriber.onSuccess(unsynced.size.toLong())
            } catch (e: Throwable) {
                OnSyncError(subscriber).call(e)
            }
        }
    }
}
