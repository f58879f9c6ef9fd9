package velrato.android.activity_core.domain.sync.plandefinition.download

import velrato.android.activity_core.domain.api.plandefinition.PlanDefinitionApiRepository
import velrato.android.activity_core.domain.sync.plandefinition.InsertOrDeletePlanDefinitions
import velrato.android.common.domain.sync.OnSyncError
import kotlinx.coroutines.runBlocking
import rx.Single
import rx.SingleSubscriber
import javax.inject.Inject

/**
 * Downloads the user's own plan definitions and stores them; emits the number stored. The mine
 * timestamp is moved on by DownloadAllUserPlanDefinitions once the used ones are in too.
 */
internal class DownloadUserMinePlanDefinitions @Inject constructor() : Single.OnSubscribe<Long> {

    @Inject
    lateinit var planDefinitionApiRepository: PlanDefinitionApiRepository

    @Inject
    lateinit var insertOrDeletePlanDefinitions: InsertOrDeletePlanDefinitions

    override fun call(subscriber: SingleSubscriber<in Long>) {
        runBlocking {
            try {
                subscriber.onSuccess(insertOrDeletePlanDefinitions.insertOrDelete(planDefinitionApiRepository.getMine()).toLong())
            } catch (e: Throwable) {
                OnSyncError(subscriber).call(e)
            }
        }
    }
}
