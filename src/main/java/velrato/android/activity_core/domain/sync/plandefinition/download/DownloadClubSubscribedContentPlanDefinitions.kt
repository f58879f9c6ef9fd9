/*
 * Syncs workout plan definitions for every club the user has subscribed content from. Each club's
 * definitions are fetched by content and club id, stored, and given their own per-club sync
 * timestamp. The whole loop runs inside runBlocking on the subscribing thread. The subscriber gets
 * a success log after the last club, or the sync error handler on the first failure.
 */
package velrato.android.activity_core.domain.sync.plandefinition.download

import velrato.android.activity_core.domain.api.plandefinition.PlanDefinitionApiRepository
import velrato.android.activity_core.domain.sync.plandefinition.InsertOrDeletePlanDefinitions
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.db.clubsubscribedcontent.ClubSubscribedContentRepository
import velrato.android.common.domain.model.clubsubscribedcontent.SubscribedContentType
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.OnSuccessLogTime
import velrato.android.common.domain.sync.OnSyncError
import javax.inject.Inject
import kotlinx.coroutines.runBlocking
import rx.Single
import rx.SingleSubscriber

/**
 * Download all subscribed workouts for each content club
 */
internal class DownloadClubSubscribedContentPlanDefinitions @Inject constructor() : Single.OnSubscribe<Long> {

    @Inject lateinit var planDefinitionApiRepository: PlanDefinitionApiRepository
    @Inject lateinit var clubSubscribedContentRepository: ClubSubscribedContentRepository
    @Inject lateinit var insertOrDeletePlanDefinitions: InsertOrDeletePlanDefinitions

    override fun call(subscriber: SingleSubscriber<in Long>) {
        runBlocking {
            try {
                val subscribedContentClubs =
                        clubSubscribedContentRepository.findByContentType(SubscribedContentType.WORKOUTS)
                // An empty subscription list makes no requests and goes straight to the success
                // log.
                for (subscribedContentClub in subscribedContentClubs) {
                    val planDefinitions = planDefinitionApiRepository.getFromContentClub(
                            subscribedContentClub.contentId,
                            subscribedContentClub.clubId)
                    insertOrDeletePlanDefinitions.insertOrDelete(planDefinitions)
                    // The timestamp is keyed by club id and set only after that club's store
                    // succeeds. A failure later in the loop therefore leaves earlier clubs stored
                    // and stamped and later ones untouched.
                    CommonSyncTimestampTracker.updateTimestamp(
                            CommonSyncTimestampTracker.Options.PLAN_DEFINITION_SUBSCRIBED_CLUB,
                            subscribedContentClub.clubId,
                            Timestamp.Factory.now())
                }

                OnSuccessLogTime<Any>(subscriber, "subscribed workouts for content clubs finished").logElapsedTime()
            } catch (e: Throwable) {
                OnSyncError(subscriber).call(e)
            }
        }
    }

}
