/*
 * Fetches the notes for the selected client's remote id and hands them to
 * replaceAllNonDirtyForClient. It awaits that result inside runBlocking, so the subscribing thread
 * waits until the store ends.
 */
package velrato.android.virtuagym.domain.sync.task.coach.note

import velrato.android.coaching.domain.api.note.requester.MemberNoteApiRequester
import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.coaching.domain.db.note.MemberNoteDataMapper
import velrato.android.common.domain.sync.OnSyncError
import velrato.android.common.extensions.await
import kotlinx.coroutines.runBlocking
import rx.Single
import rx.SingleSubscriber
import javax.inject.Inject

/**
 * Downloads the notes about the selected client and replaces the stored ones, leaving the notes
 * that still have to be sent (dirty). Gives the number stored.
 */
class DownloadMemberNotes @Inject constructor() : Single.OnSubscribe<Any> {

    @Inject lateinit var memberNoteApiRequester: MemberNoteApiRequester
    @Inject lateinit var coachClientRepository: CoachClientRepository
    @Inject lateinit var memberNoteDataMapper: MemberNoteDataMapper

    override fun call(subscriber: SingleSubscriber<in Any>) {
        runBlocking {
            try {
                val client = coachClientRepository.findSelectedAsync()
                val memberId = client.remoteId
                // Without a remote id there is nothing to fetch: 0 is reported and the stored
                // notes stay.
                if (memberId == null) {
                    subscriber.onSuccess(0)
                    return@runBlocking
                }
                val notes = memberNoteApiRequester.get(memberId)
                // The client is passed with the notes so that the replacement applies to that
                // client's rows. The awaited result is the count given.
                subscriber.onSuccess(memberNoteDataMapper.replaceAllNonDirtyForClient(client, notes).await())
            } catch (e: Throwable) {
                // A throw from the lookup, the request or the store reaches the subscriber through
                // OnSyncError.
                OnSyncError(subscriber).call(e)
            }
        }
    }
}
