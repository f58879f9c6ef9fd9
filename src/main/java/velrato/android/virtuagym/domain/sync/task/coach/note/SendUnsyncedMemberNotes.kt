package velrato.android.virtuagym.domain.sync.task.coach.note

import velrato.android.coaching.domain.api.note.requester.MemberNoteApiRequester
import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.coaching.domain.db.note.MemberNoteDataMapper
import velrato.android.coaching.domain.db.note.MemberNoteRepository
import velrato.android.common.domain.sync.OnSyncError
import kotlinx.coroutines.runBlocking
import rx.Single
import rx.SingleSubscriber
import javax.inject.Inject

/**
 * Sends the notes that the coach wrote or deleted since the last sync: a new note is posted and
 * gets its server id, a deleted one is removed on the server (if it got there) and then locally.
 * Gives the number of notes sent.
 */
class SendUnsyncedMemberNotes @Inject constructor() : Single.OnSubscribe<Any> {

    @Inject lateinit var memberNoteRepository: MemberNoteRepository
    @Inject lateinit var coachClientRepository: CoachClientRepository
    @Inject lateinit var memberNoteApiRequester: MemberNoteApiRequester
    @Inject lateinit var memberNoteDataMapper: MemberNoteDataMapper

    override fun call(subscriber: SingleSubscriber<in Any>) {
        runBlocking {
            try {
                var sent = 0
                for (note in memberNoteRepository.findUnSynced()) {
                    val memberId = note.memberId ?: note.localMemberId?.let { coachClientRepository.findByLocalMemberId(it).remoteId }
                    if (memberId == null) continue
                    val remoteId = note.remoteId
                    if (note.deleted) {
                        if (remoteId != null && remoteId > 0) memberNoteApiRequester.delete(memberId, remoteId)
                        MemberNoteDataMapper.deleteByLocalId(note)
                    } else {
                        val newRemoteId = memberNoteApiRequester.post(memberId, note)
                        MemberNoteDataMapper.updateRemoteId(note, newRemoteId)
                        note.localId?.let { MemberNoteDataMapper.markAsCleanByLocalId(it) }
                    }
                    sent++
                }
                subscriber.onSuccess(sent)
            } catch (e: Throwable) {
                OnSyncError(subscriber).call(e)
            }
        }
    }
}
