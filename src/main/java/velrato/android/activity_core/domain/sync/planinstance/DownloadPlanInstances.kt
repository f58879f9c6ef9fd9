package velrato.android.activity_core.domain.sync.planinstance

import velrato.android.activity_core.domain.api.planinstance.requester.PlanInstanceRequester
import velrato.android.activity_core.domain.db.planinstance.PlanInstanceDataMapper
import velrato.android.activity_core.domain.model.planinstance.PlanInstance
import velrato.android.common.domain.sync.CommonOnSuccessUpdateSyncTimestamp
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.OnSyncError
import kotlinx.coroutines.runBlocking
import rx.Single
import rx.SingleSubscriber
import rx.functions.Action1
import javax.inject.Inject

/**
 * Fetches the plan instances changed on the server and stores them; on success the plan instance
 * sync timestamp moves on. A coach's client sync fetches another user's through its own requester.
 */
open class DownloadPlanInstances @Inject constructor() : Single.OnSubscribe<Long> {

    @Inject
    lateinit var planInstanceRequester: PlanInstanceRequester

    @Inject
    lateinit var planInstanceDataMapper: PlanInstanceDataMapper

    open suspend fun downloadPlanInstances(): List<PlanInstance> = planInstanceRequester.get()

    /** Records the number stored with the plan instance sync timestamp, then ends the Single. */
    open fun createOnSuccessAction(singleSubscriber: SingleSubscriber<in Long>): Action1<Number> {
        val onSuccess = CommonOnSuccessUpdateSyncTimestamp(singleSubscriber, "plan instances downloaded", CommonSyncTimestampTracker.Options.PLAN_INSTANCE)
        return Action1 { count ->
            onSuccess.syncedCount = count.toLong()
            onSuccess.call()
        }
    }

    override fun call(subscriber: SingleSubscriber<in Long>) {
        runBlocking {
            try {
                val stored = planInstanceDataMapper.insertOrUpdate(downloadPlanInstances())
                createOnSuccessAction(subscriber).call(stored)
            } catch (e: Throwable) {
                OnSyncError(subscriber).call(e)
            }
        }
    }
}
