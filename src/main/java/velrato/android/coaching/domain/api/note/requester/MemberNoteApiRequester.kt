package velrato.android.coaching.domain.api.note.requester

import velrato.android.coaching.domain.api.CoachApiClient
import velrato.android.coaching.domain.api.note.requestbody.MemberNoteRequestBody
import velrato.android.coaching.domain.model.note.MemberNote
import velrato.android.coaching.domain.model.note.MemberNoteMapper
import velrato.android.common.data.api.V0ApiRepository
import retrofit2.Response
import javax.inject.Inject

/**
 * Sends and fetches a client's notes; the note sync tasks hold it. An HTTP error is thrown, so the
 * sync step fails and the local notes stay as they are.
 */
class MemberNoteApiRequester @Inject constructor() {

    @Inject
    lateinit var memberNoteMapper: MemberNoteMapper

    @Inject
    lateinit var coachApiClient: CoachApiClient

    suspend fun get(memberId: Long): List<MemberNote> {
        val response = check(coachApiClient.getClubMemberNoteApi().get(memberId))
        return memberNoteMapper.fromJsonModels(response.body()?.result.orEmpty())
    }

    /** The id that the server gave the note. */
    suspend fun post(memberId: Long, memberNote: MemberNote): Long {
        val response = check(coachApiClient.getClubMemberNoteApi().post(memberId, MemberNoteRequestBody(memberNote.text, memberNote.type)))
        return response.body()?.result?.note_id ?: throw V0ApiRepository.VirtuagymApiException("No note id", response.code())
    }

    suspend fun delete(memberId: Long, noteId: Long) {
        check(coachApiClient.getClubMemberNoteApi().delete(memberId, noteId))
    }

    private fun <T> check(response: Response<T>): Response<T> {
        if (!response.isSuccessful) {
            throw V0ApiRepository.VirtuagymApiException(response.message(), response.code())
        }
        return response
    }
}
