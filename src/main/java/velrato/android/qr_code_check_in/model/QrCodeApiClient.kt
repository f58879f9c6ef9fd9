package velrato.android.qr_code_check_in.model

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The QR code service: a check-in code from the club's external provider, and the member's
 * Resamania badge data from which the app signs its own codes.
 */
interface QrCodeApiClient {

    @GET("user/{user_id}/member/{member_id}/external")
    suspend fun getExternalQrCode(
        @Header("Authorization") authorization: String,
        @Path("user_id") userId: Int,
        @Path("member_id") memberId: Long
    ): Response<QrCodeResponse>

    @GET("user/{user_id}/member/{member_id}/resamania")
    suspend fun getResamaniaQrCodeInformation(
        @Header("Authorization") authorization: String,
        @Path("user_id") userId: Int,
        @Path("member_id") memberId: Long,
        @Query("language") language: String
    ): Response<ResamaniaQrCodeResponse>
}
