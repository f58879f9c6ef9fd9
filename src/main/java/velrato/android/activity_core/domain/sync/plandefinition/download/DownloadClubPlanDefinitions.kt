/*
 * Fetches the club plan definitions from the API, stores them through
 * InsertOrDeletePlanDefinitions, then records the PLAN_DEFINITION_CLUB sync timestamp and reports
 * to the subscriber. Any failure is routed to the sync error handler instead.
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
 * Used to download the club plan definitions and insert them
 */
internal class DownloadClubPlanDefinitions @Inject constructor() : Single.OnSubscribe<Long> {

    @Inject
    lateinit var planDefinitionApiRepository: PlanDefinitionApiRepository

    @Inject
    lateinit var insertOrDeletePlanDefinitions: InsertOrDeletePlanDefinitions

    override fun call(subscriber: SingleSubscriber<in Long>) {
        // runBlocking holds the subscribing thread until the suspending fetch and store finish, so
        // the subscriber hears back before call returns.
        runBlocking {
            try {
                insertOrDeletePlanDefinitions.insertOrDelete(planDefinitionApiRepository.getClub())
                CommonOnSuccessUpdateSyncTimestamp(subscriber, "club plan definitions sync task finished",
                        CommonSyncTimestampTracker.Options.PLAN_DEFINITION_CLUB).logElapsedTime()
            } catch (e: Throwable) {
                // Catches failures from the fetch, the store and the timestamp step alike.
                OnSyncError(subscriber).call(e)
            }
        }
    }

}
