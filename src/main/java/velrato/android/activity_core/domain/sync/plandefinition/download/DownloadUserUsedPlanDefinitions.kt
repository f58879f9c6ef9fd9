/*
 * Runs blocking inside the Rx subscription. It fetches the used definitions, gathers the remote
 * ids already stored for the user's, platform and club definitions, and inserts the used ones that
 * are missing. It then moves the used-definitions sync timestamp on and emits the count. A throw
 * at any step goes to OnSyncError before onSuccess, so the timestamp only moves once every earlier
 * step has finished.
 */
package velrato.android.activity_core.domain.sync.plandefinition.download

import velrato.android.activity_core.domain.api.plandefinition.PlanDefinitionApiRepository
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionDataMapper
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionRepository
import velrato.android.activity_core.domain.db.plandefinition.operation.InsertPlanDefinitions
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.OnSyncError
import velrato.android.common.data.unit.Timestamp
import kotlinx.coroutines.runBlocking
import rx.Single
import rx.SingleSubscriber
import javax.inject.Inject

/**
 * Downloads the plan definitions the user has used (someone else's plans too) and stores those not
 * stored yet, so the plans behind the user's activities can be shown. Emits the number added.
 */
internal class DownloadUserUsedPlanDefinitions @Inject constructor() : Single.OnSubscribe<Long> {

    @Inject
    lateinit var planDefinitionApiRepository: PlanDefinitionApiRepository

    @Inject
    lateinit var planDefinitionRepository: PlanDefinitionRepository

    @Inject
    lateinit var planDefinitionDataMapper: PlanDefinitionDataMapper

    override fun call(subscriber: SingleSubscriber<in Long>) {
        runBlocking {
            try {
                val used = planDefinitionApiRepository.getUsed().filterNotNull()
                // Definitions without a remote id drop out. toSet() on the first list makes each +
                // a set union, so an id held by two sources counts once.
                val stored = planDefinitionRepository.findAllFromUser().mapNotNull { it.remoteId }.toSet() +
                        planDefinitionRepository.findAllFromPlatform().mapNotNull { it.remoteId } +
                        planDefinitionRepository.findAllFromClub().mapNotNull { it.remoteId }
                // Example: used ids 5, 7 and 9, with 7 stored and 9 flagged deleted, leaves only 5
                // to insert and emits 1.
                val missing = used.filter { it.remoteId !in stored && !it.deleted }
                if (missing.isNotEmpty()) {
                    InsertPlanDefinitions(missing).executeAsync()
                }
                // Set even when nothing was missing, since the fetch itself succeeded.
                CommonSyncTimestampTracker.setTimestamp(CommonSyncTimestampTracker.Options.PLAN_DEFINITION_USED, Timestamp.now())
                subscriber.onSuccess(missing.size.toLong())
            } catch (e: Throwable) {
                OnSyncError(subscriber).call(e)
            }
        }
    }
}
