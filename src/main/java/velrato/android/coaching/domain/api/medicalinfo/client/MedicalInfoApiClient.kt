/*
 * Declares the create, read, update and delete endpoints for a member's medical records. Single
 * records are addressed by the member id and the record's guid. Update sends the whole JSON model
 * and, like delete, leaves the answer unparsed.
 */
package velrato.android.coaching.domain.api.medicalinfo.client

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import velrato.android.coaching.domain.api.medicalinfo.jsonmodel.MedicalInfoJsonModel
import velrato.android.coaching.domain.api.medicalinfo.response.MedicalInfoGetResponse
import velrato.android.coaching.domain.api.medicalinfo.response.MedicalInfoPostResponse

/** The medical information of a coach's client (club member), coaching API. */
interface MedicalInfoApiClient {

    @GET("member/{member_id}/medical")
    suspend fun get(@Path("member_id") memberId: Long): Response<MedicalInfoGetResponse>

    /**
     * Create posts to the list path without a guid in it; the JSON model carries its own guid
     * field.
     */
    @POST("member/{member_id}/medical")
    suspend fun post(@Path("member_id") memberId: Long, @Body body: MedicalInfoJsonModel): Response<MedicalInfoPostResponse>

    @PUT("member/{member_id}/medical/{guid}")
    suspend fun put(
        @Path("member_id") memberId: Long,
        @Path("guid") guid: String,
        @Body body: MedicalInfoJsonModel
    ): Response<ResponseBody>

    @DELETE("member/{member_id}/medical/{guid}")
    suspend fun delete(@Path("member_id") memberId: Long, @Path("guid") guid: String): Response<ResponseBody>
}
