/*
 * Fetches the platform plan definitions from the API, stores them through
 * InsertOrDeletePlanDefinitions and then records the PLAN_DEFINITION sync timestamp for the
 * subscriber. It blocks the subscribing thread via runBlocking until done.
 */
package velrato.android.activity_core.domain.sync.plandefinition.download

import velrato.android.activity_core.domain.api.plandefinition.PlanDefinitionApiRepository
import velrato.android.activity_core.domain.sync.plandefinition.InsertOrDeletePlanDefinitions
import velrato.android.common.domain.sync.CommonOnSuccessUpdateSyncTimestamp
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.OnSyncError
import javax.inject.Inject
import kotlinx.coroutines.runBlocking
import rx.Single
import rx.SingleSubscriber

/**
 * Used to download all platform plan definitions and insert them
 */
internal class DownloadPlatformPlanDefinitions @Inject constructor() : Single.OnSubscribe<Long> {

    @Inject
    lateinit var planDefinitionApiRepository: PlanDefinitionApiRepository

    @Inject
    lateinit var insertOrDeletePlanDefinitions: InsertOrDeletePlanDefinitions

    override fun call(subscriber: SingleSubscriber<in Long>) {
        runBlocking {
            try {
                // The store runs only after the whole fetch succeeds, so a failed request writes
                // nothing.
                insertOrDeletePlanDefinitions.insertOrDelete(planDefinitionApiRepository.getPlatform())

                CommonOnSuccessUpdateSyncTimestamp(subscriber, "platform plan definitions downloaded",
                        CommonSyncTimestampTracker.Options.PLAN_DEFINITION).logElapsedTime()
            } catch (e: Throwable) {
                // A failure in the fetch or store skips the timestamp update and is passed to the
                // sync error handler.
                OnSyncError(subscriber).call(e)
            }
        }
    }

}
