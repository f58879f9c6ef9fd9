/*
 * Downloads food plans for the currently selected coach client, wrapped as a Single. runSync
 * blocks the subscribing thread with runBlocking while the suspend lookup and download run. The
 * download is skipped when no client is selected or its sync is disallowed. Failures are only
 * logged, and OnSuccessLogTime runs whether or not the download failed.
 */
package velrato.android.virtuagym.domain.sync.task.coach.foodplan

import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.common.domain.sync.OnSuccessLogTime
import velrato.android.common.domain.sync.task.SyncTask
import velrato.android.logging.Logger

import javax.inject.Inject

import kotlinx.coroutines.runBlocking

import rx.Single
import rx.SingleSubscriber

class CoachClientFoodPlanSyncTask @Inject constructor() : SyncTask() {

    @Inject lateinit var coachClientRepository: CoachClientRepository
    @Inject lateinit var coachClientDownloadFoodPlans: CoachClientDownloadFoodPlans

    override fun sync(): Single<Number> = Single.create { runSync(it) }

    fun runSync(subscriber: SingleSubscriber<in Number>) {
        runBlocking {
            try {
                var selectedClient = coachClientRepository.findSelectedAsync()
                // With no selected client, or isSyncAllowed false, nothing is downloaded, but the
                // finish log below still runs.
                if (selectedClient != null && selectedClient.isSyncAllowed) {
                    // Assigned first because the download hooks read this lateinit field.
                    coachClientDownloadFoodPlans.coachClient = selectedClient
                    coachClientDownloadFoodPlans.download()
                }
            } catch (e: Throwable) {
                // Catching Throwable keeps a failed lookup or download from escaping runBlocking,
                // so the subscriber is still reached below.
                Logger.logException(e)
            }
            OnSuccessLogTime<Any>(subscriber, "coach client food plan sync finished").logElapsedTime()
        }
    }
}
