/*
 * Retrofit interface with one suspend call that posts a ReportRequestBody to report and hands back
 * the raw, unparsed response body.
 */
package velrato.android.common.domain.api.report.client

import velrato.android.common.domain.api.report.requestbody.ReportRequestBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Abuse reports on users, posts and comments.
 */
interface ReportApiClient {

    @POST("report")
    suspend fun postReport(@Body body: ReportRequestBody): Response<ResponseBody>
}
