/*
 * Retrofit declarations for the coach's notes on one club member: list, create, and delete by note
 * id. Each call returns the raw Response, so MemberNoteApiRequester checks the status itself and
 * throws when it is not successful.
 */
package velrato.android.coaching.domain.api.note.client

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import velrato.android.coaching.domain.api.note.requestbody.MemberNoteRequestBody
import velrato.android.coaching.domain.api.note.response.MemberNotePostResponse
import velrato.android.coaching.domain.api.note.response.MemberNotesGetResponse

/** The coach's notes about a club member, coaching API. */
interface ClubMemberNoteApiClient {

    /**
     * The notes come wrapped in a result list; the requester turns a missing body or result into
     * an empty list.
     */
    @GET("member/{member_id}/note")
    suspend fun get(@Path("member_id") memberId: Long): Response<MemberNotesGetResponse>

    @POST("member/{member_id}/note")
    suspend fun post(@Path("member_id") memberId: Long, @Body body: MemberNoteRequestBody): Response<MemberNotePostResponse>

    /**
     * Only the status of this call is used, so the body is read as a plain ResponseBody.
     */
    @DELETE("member/{member_id}/note/{note_id}")
    suspend fun delete(@Path("member_id") memberId: Long, @Path("note_id") noteId: Long): Response<ResponseBody>
}
